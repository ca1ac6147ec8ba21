package com.solmetor.app.proxy.maintenance.helper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.activity.DashboardGwPro;

public class GWProDashboardHelper {
    public static void switch2Dashboard(AppCompatActivity activity) {
        try {
            // Clears the whole back stack first, while the state is not yet saved, so the dashboard
            // becomes the only screen in the container.
            if (!activity.getSupportFragmentManager().isStateSaved()) {
                activity.getSupportFragmentManager().popBackStackImmediate(null , FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            // commitAllowingStateLoss lets this run even after the activity has saved its state.
            // Any failure is ignored and the current screen stays.
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, new DashboardGwPro(), "dashboard").commitAllowingStateLoss();
        } catch (Exception ex) {
        }
    }
}
