/*
 * Hooks a diagnostics fragment supplies: view binding, a string-returning UI update, cleanup and
 * category states.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.view.View;

public interface IBaseDiagnosticsFragment {
    View initViewSpecific(View v);
    String updateUiSpecific();
    void disableOldDataAndUiListeners();
    void initAvailableCategoryStates();
}
