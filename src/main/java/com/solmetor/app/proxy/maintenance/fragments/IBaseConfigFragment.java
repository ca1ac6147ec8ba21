/*
 * Hooks a configuration fragment supplies: view binding, a boolean UI update, cleanup and refresh
 * interval.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.view.View;

public interface IBaseConfigFragment {
    View initViewSpecific(View v);
    boolean updateUiSpecific();
    void disableOldDataAndUiListeners();
    int getDataUpdateIntervalSeconds();
}
