package com.solmetor.app.proxy.maintenance.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The gate at start: the activation screen, with the stand-in activation service that refuses
 * every code and activates no host.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {

    private ActivationActivity mActivity;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        mActivity = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startShowsActivationScreenNotMain() {
        assertNotNull(mActivity.getSupportFragmentManager().findFragmentByTag("activation_fragment_tag"));
        assertFalse(mainStarted());
        assertFalse(mActivity.isFinishing());
        assertFalse(view(R.id.buttonActivate).isEnabled());
    }

    @Test
    public void incompleteOrForeignInputKeepsActivateDisabled() {
        EditText code = (EditText) view(R.id.editTextActivationCode1);
        code.setText("12ab-zz");
        ShadowLooper.idleMainLooper();
        // only hex digits are kept, upper case
        assertEquals("12AB", code.getText().toString());
        assertFalse(view(R.id.buttonActivate).isEnabled());
        assertEquals(View.GONE, view(R.id.codeNotValidMessage).getVisibility());
    }

    @Test
    public void completeCodeIsSentAndRefused() throws Exception {
        EditText code = (EditText) view(R.id.editTextActivationCode1);
        code.setText("0123456789AB");
        ShadowLooper.idleMainLooper();
        assertTrue(view(R.id.buttonActivate).isEnabled());

        view(R.id.buttonActivate).performClick();
        assertEquals(View.VISIBLE, view(R.id.loading).getVisibility());
        assertFalse(view(R.id.buttonActivate).isEnabled());

        // the stand-in answers from its own thread
        for (int i = 0; i < 500 && view(R.id.codeNotAcceptedMessage).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, view(R.id.codeNotAcceptedMessage).getVisibility());
        assertEquals(View.GONE, view(R.id.loading).getVisibility());
        assertTrue(view(R.id.buttonActivate).isEnabled());
        assertNull(PreferenceManager.getDefaultSharedPreferences(mActivity).getString("activation.hostid", null));
        assertFalse(mainStarted());
    }

    /** Other starts (the permission request) do not count. */
    private boolean mainStarted() {
        for (Intent i = shadowOf(mActivity).getNextStartedActivity(); i != null; i = shadowOf(mActivity).getNextStartedActivity()) {
            if (i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }
}
