/*
 * Wraps a template file path; both name getters return "" when the path resolves to no file, and
 * the display name drops a known template suffix.
 */
package com.solmetor.app.proxy.maintenance.model;

import com.solmetor.app.android.core.helper.FileAccessHelper;

import java.io.File;

public class Template {

    private final String filePath;

    public Template(String filePath) {
        this.filePath = filePath;
    }

    public String getFullFileName(){
        return FileAccessHelper.getFile(filePath) != null ? FileAccessHelper.getFile(filePath).getName() : "";
    }

    public String getDisplayName() {
        return getTemplateNamefromFile(FileAccessHelper.getFile(filePath));
    }

    public String getFilePath(){
        return this.filePath;
    }

    private String getTemplateNamefromFile(File file){
        if(file == null) return "";

        int fileNameLength = file.getName().length();

        // Suffixes match case-insensitively and are cut by length, 17 for the basic one:
        // "truck.gwbasic_template" (22 chars) gives "truck"; a name that is only the suffix is
        // returned whole.
        if(file.getName().toLowerCase().endsWith(".gwbasic_template") && fileNameLength > 17) {
            return file.getName().substring(0, fileNameLength - 17);
        }else if(file.getName().toLowerCase().endsWith(".gwpro_template") && fileNameLength > 15) {
            return file.getName().substring(0 , fileNameLength - 15);
        } else {
            return file.getName();
        }
    }
}
