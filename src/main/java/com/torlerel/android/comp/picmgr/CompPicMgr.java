/*
 * Lists and deletes files in the app's external "pictures" folder by file-name prefix.
 * findPictures does the folder scan, and both interface methods filter through it, so they always
 * see the same set of files.
 */
package com.torlerel.android.comp.picmgr;

import android.content.Context;

import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.msg.ETFMessage;

import java.io.File;
import java.util.ArrayList;

/**
 * Picture manager ("PicMgr") over the app's external "pictures" folder, where the fragments store
 * their photos (e.g. "GWBox_position_...jpg").
 */
public class CompPicMgr extends Component implements IPictureMgr {

    private static final String TAG = "CompPicMgr";

    private final Context mContext;

    /**
     * The third argument (990 in this app) is not needed to list or delete pictures.
     */
    public CompPicMgr(String shortName, Context context, int pictureParam) {
        super(shortName);
        mContext = context;
    }

    @Override
    public void trigger(ETFMessage msg) {

    }

    @Override
    public void onTimer(int timerId) {

    }

    /**
     * Scans only the top level of the folder. A missing folder or a failed listing
     * (getExternalFilesDir or listFiles giving null) yields an empty list, not an error. Matching
     * is a case-sensitive startsWith, so an empty prefix matches every file in the folder.
     */
    private ArrayList<File> findPictures(String prefix) {
        ArrayList<File> result = new ArrayList<>();
        File dir = mContext.getExternalFilesDir("pictures");
        File[] files = (dir != null) ? dir.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().startsWith(prefix)) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    @Override
    public void deletePictures(String prefix) {
        // A failed delete is only logged. The loop goes on with the remaining files and the caller
        // gets no result.
        for (File file : findPictures(prefix)) {
            if (!file.delete()) {
                Trace.w(TAG, "could not delete " + file);
            }
        }
    }

    @Override
    public Iterable<String> getFileUris(String refId) {
        // These are absolute file paths, not content URIs. Because matching is by prefix, refId
        // "A1" returns both "A1_1.jpg" and "A12.jpg".
        ArrayList<String> paths = new ArrayList<>();
        for (File file : findPictures(refId)) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }
}
