/*
 * Holds the activation form's state and runs the activation request. The fragment feeds it the
 * typed code and connectivity, reads its getters to draw the screen, and is told to redraw through
 * View.onUpdate when a request ends. On success it stores the host id and device id in the default
 * shared preferences and calls NavigationController.showSuccess instead of onUpdate.
 */
package com.solmetor.app.proxy.maintenance.activation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.util.ActivationCodeUtil;
import com.solmetor.app.android.core.AssetIdSupplier;
import com.idemtelematics.lib_activation.ActivationClient;
import com.idemtelematics.lib_activation.ActivationResult;

public class ActivationFragmentViewModel {
    private final static String TAG = "Activation";

    private final ActivationClient activationClient;
    private final View view;
    private final NavigationController navigationController;
    /**
     * Sent with every activation request as its type.
     */
    private static final String activationType = "service";
    private String activationCode;
    private boolean isActivating = false;
    private boolean isValid = true; // must be initially true, so the error message is invisible at the start
    private boolean hasConnectivity = true; // We start with 'true' to prevent blinking on first update of view
    private boolean isRequestFailed = false;
    /**
     * Error code from the last ActivationResult; 0 is set at the start of each request, and 1, 2
     * and 3 each select one error message.
     */
    private int activationResultError = 0;

    ActivationFragmentViewModel(final ActivationClient activationClient, final View view, NavigationController navigationController) {
        this.activationClient = activationClient;
        this.view = view;
        this.navigationController = navigationController;
    }

    public boolean isActivating() {
        return isActivating;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
        validate();
    }

    private void validate() {
        // A code shorter than 12 characters counts as valid, so no error shows while the user is
        // still typing. For example, 11 characters stay valid, and the check runs only once the
        // twelfth character is entered.
        isValid = !isComplete() || ActivationCodeUtil.checkCode(getActivationCode());
    }

    private String getActivationCode() {
        return activationCode;
    }

    public boolean isComplete() {
        return activationCode != null && activationCode.length() == 12;
    }

    public boolean isValid() {
        return isValid;
    }

    public boolean isMissingPermission() {
        return view.isPermissionMissing();
    }

    public void setConnectivity(boolean hasConnectivity) {
        this.hasConnectivity = hasConnectivity;
    }

    public boolean hasConnectivity() {
        return hasConnectivity;
    }

    public boolean isRequestFailed() {
        // A failure is hidden while offline, so only the no-connectivity message shows then.
        return hasConnectivity() && isRequestFailed;
    }

    public boolean isCodeNotAcceptedError() {
        // Code errors also require that the request did not fail, which keeps them from showing at
        // the same time as the request-failed message.
        return (hasConnectivity() && !isRequestFailed() && (activationResultError == 1));
    }

    public boolean isCodeInUseError() {
        return hasConnectivity() && !isRequestFailed() && (activationResultError == 2);
    }

    public boolean isWrongTypeError() {
        return (hasConnectivity() && !isRequestFailed() && (activationResultError == 3));
    }

    public void activate() {
        // Clears the previous outcome so old error messages disappear while the new request runs.
        isActivating = true;
        activationResultError = 0;
        isRequestFailed = false;
        String activationCode = getActivationCode();
        // With the permission missing, no device id is requested, and the else branch ends the
        // attempt at once.
        final String deviceId = !view.isPermissionMissing() ? AssetIdSupplier.getBestDeviceId(view.getContext()) : null;
        if (deviceId != null) {
            activationClient.activate(activationCode, deviceId, activationType, new ActivationClient.Callback() {
                @Override
                public void onError(Exception e) {
                    Trace.e(TAG, "activationClient returned error", e);
                    isRequestFailed = true;
                    isActivating = false;
                    view.onUpdate();
                }

                @Override
                public void onFinished(ActivationResult result) {
                    isRequestFailed = false;
                    isActivating = false;
                    // Stored before the success check, so a failed result shows its error message
                    // through the getters on the onUpdate below.
                    activationResultError = result.getErrorCode();

                    if (result.isSuccess()) {
                        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(view.getContext());
                        // Saves the host id and the device id used for this request before
                        // navigating away.
                        prefs.edit().putString("activation.hostid", result.getHostId())
                                .putString("activation.deviceid", deviceId)
                                .apply();
                        navigationController.showSuccess();
                    } else
                        view.onUpdate();
                }
            });
        } else {
            // Ends the attempt without calling the client and redraws so the progress view
            // disappears.
            Trace.e(TAG, "activate: illegal parameters: deviceId is null");
            isActivating = false;
            view.onUpdate();
        }
    }

    public interface NavigationController {
        void showSuccess();
    }

    public interface View {
        void onUpdate();

        Context getContext();

        boolean isPermissionMissing();
    }
}
