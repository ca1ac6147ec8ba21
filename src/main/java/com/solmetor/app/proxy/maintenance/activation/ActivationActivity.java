/*
 * Entry screen for activation. onCreate asks for the phone-state permission and then routes the
 * user: straight to MainActivity if activation and the device check already pass, otherwise to an
 * ActivationFragment added under a fixed tag. A QR scan started from that fragment returns here in
 * onActivityResult. The scanned text is pushed into the fragment's code field, and it is cleared
 * again if the field's filters altered it.
 */
package com.solmetor.app.proxy.maintenance.activation;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.solmetor.app.proxy.maintenance.activity.MainActivity;
import com.solmetor.lib_string_res.R;
import com.idemtelematics.lib_activation.ActivationDeviceCheckHelper;

import eu.ralvara.app.helper.Common;
import eu.ralvara.common.android.helper.PermissionHelper;

public class ActivationActivity extends AppCompatActivity {
    private static final String TAG = "Activation";

    /**
     * The fragment is added under this tag so that onActivityResult can look it up after a scan.
     */
    private static final String TAG_ACTIVATION_FRAGMENT = "activation_fragment_tag";
    /**
     * Request code that links the phone-state prompt to its answer in onRequestPermissionsResult.
     */
    private static final int PERMISSION_PHONE_STATE = 666;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forces the light theme for this screen, whatever the system setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        getDelegate().applyDayNight();

        PermissionHelper.requestPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE},
                PERMISSION_PHONE_STATE);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // finish() after startActivity removes this screen from the back stack, so Back from
        // MainActivity does not return here.
        if (ActivationDeviceCheckHelper.hasHostAndDeviceCheckIsOk(this)) {
            // activation and deviceCheck is ok -> start the MainActivity
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(i);
            finish();
        } else {
            Common.forceOrientation(this);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ActivationFragment(), TAG_ACTIVATION_FRAGMENT)
                    .commit();
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial asks again, as long as the system still shows the prompt.
        if (requestCode == PERMISSION_PHONE_STATE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_DENIED
                && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
            PermissionHelper.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    PERMISSION_PHONE_STATE);
        }
    }

    //Scan QR-Code from Activity Result Callback
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Parses the result in the form the ZXing integration delivers it.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        String result = scanResult.getContents();

        ActivationFragment fragment = (ActivationFragment) getSupportFragmentManager().findFragmentByTag(TAG_ACTIVATION_FRAGMENT);
        if (fragment != null && result != null) {
            // setText runs the field's input filters, which keep only hex characters and
            // upper-case them. A scan containing other characters, or lower-case hex letters,
            // therefore no longer equals result, so the field is cleared and a toast is shown.
            fragment.editTextActivationCode.setText(result, null);
            if (!fragment.editTextActivationCode.getText().toString().equals(result)) {
                Toast.makeText(this, getResources().getString(R.string.key_not_valid), Toast.LENGTH_LONG).show();
                fragment.editTextActivationCode.setText("", null); // delete wrong input
            }
        }
        // Calls the superclass last, after the scan has been handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
