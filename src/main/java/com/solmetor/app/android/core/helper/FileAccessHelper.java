package com.solmetor.app.android.core.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * One place for the app's file access.
 */
public class FileAccessHelper {

    public static File getExternalStoragePublicDirectory(String type) {
        return Environment.getExternalStoragePublicDirectory(type);
    }

    public static String getEnvironmentDocuments() {
        return Environment.DIRECTORY_DOCUMENTS;
    }

    /**
     * @return subPath below the app's external files folder of the given type, or null when
     * external storage is not available
     */
    public static File getExternalFile(Context context, String type, String subPath) {
        File dir = context.getExternalFilesDir(type);
        return dir != null ? new File(dir, subPath) : null;
    }

    public static File getFile(String path) {
        return new File(path);
    }

    public static File getFile(File parent, String name) {
        return new File(parent, name);
    }

    public static FileInputStream getFileInputStream(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    public static FileOutputStream getFileOutputStream(File file) throws FileNotFoundException {
        return new FileOutputStream(file);
    }

    public static FileOutputStream getFileOutputStream(String path) throws FileNotFoundException {
        return new FileOutputStream(path);
    }

    public static FileOutputStream getFileOutputStream(String path, boolean append) throws FileNotFoundException {
        return new FileOutputStream(path, append);
    }
}
