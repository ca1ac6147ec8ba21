/*
 * Lists template files stored on the device and, on export, copies each into an external folder,
 * then publishes that folder's short path as a one-shot event. getTemplates must run first: it
 * creates the LiveData and posts the list asynchronously, and export does nothing until a value
 * has been delivered.
 */
package com.solmetor.app.proxy.maintenance.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solmetor.app.android.core.helper.FileAccessHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProTemplateHelper;
import com.solmetor.app.proxy.maintenance.helper.SingleLiveEvent;

import java.io.File;
import java.util.List;

public class TemplateExportViewModel extends ViewModel {

    private MutableLiveData<List<Template>> templates;

    private final SingleLiveEvent<String> exportPath = new SingleLiveEvent<>();

    public LiveData<String> getExportPath(){
        return exportPath;
    }

    /**
     * Every call refetches, but the same LiveData is returned so observers stay attached.
     */
    public LiveData<List<Template>> getTemplates(Boolean isGWBasic, Boolean useWorkingDirs){
        if(templates == null){
            templates = new MutableLiveData<>();
        }
        fetchTemplates(isGWBasic, useWorkingDirs);

        return templates;
    }

    private void fetchTemplates(Boolean isGWBasic, Boolean useWorkingDirs) {
        List<Template> templatesList = GWProTemplateHelper.buildTemplateListByObuType(GWProTemplateHelper.getExistingTemplates(null), isGWBasic, useWorkingDirs);

        // A null or empty result posts nothing, so an earlier list stays shown.
        if(templatesList != null && templatesList.size() > 0){
            templates.postValue(templatesList);
        }
    }

    private void exportTemplates(){
        if(this.templates == null || this.templates.getValue() == null){
            return;
        }

        File exportFolder = GWProTemplateHelper.createExternalExportFolder();

        if(exportFolder != null){
            for (Template template : this.templates.getValue()) {

                GWProTemplateHelper.copyToAccessibleFolder(exportFolder, FileAccessHelper.getFile(template.getFilePath()));
            }
        }

        // The path is fired whenever the folder and its parent exist, whatever the individual copy
        // results; a folder ".../A/B" is reported as "/A/B".
        if(exportFolder != null && exportFolder.getParentFile() != null){
            exportPath.setValue("/"+exportFolder.getParentFile().getName()+"/"+exportFolder.getName());
        }
    }

    public void onExportClicked() {
        exportTemplates();
    }
}
