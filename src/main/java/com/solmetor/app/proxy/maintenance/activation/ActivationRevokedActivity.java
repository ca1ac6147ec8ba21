/*
 * Shows the activation-revoked dialog in portrait. The button only finishes the activity, and
 * whenever the activity stops it sends a kill broadcast restricted to this app's package.
 */
package com.solmetor.app.proxy.maintenance.activation;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.solmetor.app.proxy.maintenance.R;

public class ActivationRevokedActivity  extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activation_revoked_dialog);

        findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The broadcast goes out on every stop, whether the user tapped the button or left the
        // screen some other way.
        final Intent intent = new Intent("com.idemtelematics.action.kill");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);

        // finish this activity
        finish();
    }
}
