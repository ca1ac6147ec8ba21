/*
 * Drives the activation activity directly, with phone state granted and a fixed Android ID set
 * before it is built. The tests cover the state at start, code filtering and when the activate
 * button is enabled, a complete code that is sent and refused, a cancelled scan, and when a
 * refused permission is asked for again. mainStarted drains the activity's started-intent queue,
 * so each call sees only the starts made since the last one.
 */
package com.solmetor.app.proxy.maintenance.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.integration.android.IntentIntegrator;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The gate at start: the activation screen, with the stand-in activation service that refuses
 * every code and activates no host.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {

    private ActivationActivity mActivity;

    @Before
    public void setUp() {
        // Permission and secure ID are both in place before the activity is built, so its start-up
        // finds them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        mActivity = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        // Lets posted UI work, such as adding the fragment, run before the tests look at the
        // screen.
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
        // From 12ab-zz the dash and both z are dropped and ab becomes AB, which leaves four
        // characters. That is short of the twelve typed in the complete-code test, so the button
        // stays off and no invalid-code message shows.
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
        // Twelve hex digits count as a complete code here, so the button turns on.
        assertTrue(view(R.id.buttonActivate).isEnabled());

        view(R.id.buttonActivate).performClick();
        assertEquals(View.VISIBLE, view(R.id.loading).getVisibility());
        assertFalse(view(R.id.buttonActivate).isEnabled());

        // the stand-in answers from its own thread
        for (int i = 0; i < 500 && view(R.id.codeNotAcceptedMessage).getVisibility() != View.VISIBLE; i++) {
            // Up to 500 rounds of 10 ms, about five seconds; each round idles the main looper so
            // the reply posted from the other thread gets handled.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, view(R.id.codeNotAcceptedMessage).getVisibility());
        assertEquals(View.GONE, view(R.id.loading).getVisibility());
        assertTrue(view(R.id.buttonActivate).isEnabled());
        // A refusal stores no host ID in the default preferences and does not move on to the main
        // screen.
        assertNull(PreferenceManager.getDefaultSharedPreferences(mActivity).getString("activation.hostid", null));
        assertFalse(mainStarted());
    }

    @Test
    public void cancelledScanShowsNoMessage() {
        // A null data intent with RESULT_CANCELED is the scanner's cancel path; it must leave the
        // code field empty and show no toast.
        mActivity.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_CANCELED, null); // the scanner app backed out
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());
        assertEquals("", ((EditText) view(R.id.editTextActivationCode1)).getText().toString());
    }

    @Test
    public void refusedPhoneStateIsAskedAgainOnlyWhileThePromptShows() {
        String[] phoneState = {Manifest.permission.READ_PHONE_STATE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        ShadowActivity.PermissionsRequest atStart = shadowOf(mActivity).getLastRequestedPermission();
        mActivity.onRequestPermissionsResult(666, phoneState, denied);
        // With no rationale to show, a denial makes no new request, so the last recorded request
        // is the very object recorded at start.
        assertSame("refused for good: no new prompt", atStart, shadowOf(mActivity).getLastRequestedPermission());
        shadowOf(mActivity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        mActivity.onRequestPermissionsResult(666, phoneState, denied);
        // Once a rationale should be shown, the same denial triggers a new request with request
        // code 666.
        assertEquals(666, shadowOf(mActivity).getLastRequestedPermission().requestCode);
    }

    /** Other starts (the permission request) do not count. */
    private boolean mainStarted() {
        // Each getNextStartedActivity call removes the intent it returns, so this loop empties the
        // queue; intents without a component are passed over.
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
