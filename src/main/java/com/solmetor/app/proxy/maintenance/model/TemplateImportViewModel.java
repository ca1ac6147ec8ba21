/*
 * Lists template files found in the external folder and, on import, copies each into the app's
 * external "/templates" location, reporting the outcome as a one-shot Boolean event. getTemplates
 * must run before importTemplates, which returns silently while no list has been delivered.
 */
package com.solmetor.app.proxy.maintenance.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solmetor.app.android.core.helper.FileAccessHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProTemplateHelper;
import com.solmetor.app.proxy.maintenance.helper.SingleLiveEvent;

import eu.ralvara.app.Application;

import java.io.File;
import java.util.List;

public class TemplateImportViewModel extends ViewModel {

    private MutableLiveData<List<Template>> templates;

    private final SingleLiveEvent<Boolean> importSuccess = new SingleLiveEvent<>();

    public LiveData<Boolean> getImportStatus(){
        return this.importSuccess;
    }

    /**
     * Creates the LiveData once and refetches on every call; the list arrives via postValue, so
     * getValue may still be null right after this returns.
     */
    public LiveData<List<Template>> getTemplates(Boolean isGWBasic, Boolean useWorkingDirs){

        if(templates == null){
            templates = new MutableLiveData<>();
        }
        fetchTemplates(isGWBasic, useWorkingDirs);

        return templates;
    }

    private void fetchTemplates(Boolean isGWBasic, Boolean useWorkingDirs) {
        List<Template> templatesList = GWProTemplateHelper.buildTemplateListByObuType(GWProTemplateHelper.getTemplatesFromExternalFolder(null), isGWBasic, useWorkingDirs);

        // Null or empty results leave the earlier list in place.
        if(templatesList != null && templatesList.size() > 0){
            templates.postValue(templatesList);
        }
    }

    public void importTemplates(){
        if(this.templates == null || this.templates.getValue() == null){
            return;
        }

        File importFolder = FileAccessHelper.getExternalFile(Application.getInstance(), null, "/templates");
        // Called whether or not the import folder resolved.
        GWProTemplateHelper.createInternalTemplateFolder();

        if(importFolder != null){
            for (Template template : this.templates.getValue()) {

                GWProTemplateHelper.copyToAccessibleFolder(importFolder, FileAccessHelper.getFile(template.getFilePath()));
            }
        }

        // Only the early return above skips this event. Copy results are not inspected; false is
        // reported when the import folder could not be resolved.
        importSuccess.setValue(importFolder != null);
    }

    /**
     * Refresh entry point; the returned LiveData is discarded because observers already hold the
     * same instance from getTemplates.
     */
    public void fetchNewTemplates(Boolean isGWBasic, Boolean useWorkingDirs) {

        this.getTemplates(isGWBasic, useWorkingDirs);

    }

}
