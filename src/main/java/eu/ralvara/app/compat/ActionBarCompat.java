/*
 * One shared instance sets the status bar colour of an activity's window; callers reach it through
 * getInstance.
 */
package eu.ralvara.app.compat;

import android.app.Activity;

/**
 * Window bar colours.
 */
public class ActionBarCompat {
    private static final ActionBarCompat sInstance = new ActionBarCompat();

    public static ActionBarCompat getInstance() {
        return sInstance;
    }

    public void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
