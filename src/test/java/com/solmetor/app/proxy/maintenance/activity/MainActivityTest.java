/*
 * Each test starts the app with a GW Pro box through the harness and registers a subscriber on the
 * default EventBus, which is unregistered afterwards. The tests drive drawer navigation and its
 * back stack, expert-mode visibility after a resume, settings and exit, the state line fed by a
 * posted status event, the camera result that becomes a picture event, and two toolbar menu
 * actions. click performs a view click and then idles the harness, so the resulting fragment work
 * finishes before the next check.
 */
package com.solmetor.app.proxy.maintenance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.solmetor.app.proxy.maintenance.AppHarness;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.fragments.BtDevConnDiagFragment;
import com.solmetor.app.proxy.maintenance.fragments.ConfigOverviewFragment;
import com.solmetor.app.proxy.maintenance.fragments.ImportExportContainerFragment;
import com.solmetor.app.proxy.maintenance.helper.GWProPicturesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import eu.ralvara.app.event.CommunicationStatusEvent;
import eu.ralvara.app.event.MaintenancePictureEvent;
import eu.ralvara.common.model.CommunicationState;
import stubs.box.Box;

/**
 * The main screen behind the gate, with the service and a GW Pro stand-in: drawer navigation, exit,
 * options menu, connection state line and camera results.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Subscriber as the diagnostics screens are. */
    public static class Screen {
        /**
         * Collects every picture file posted, in order, so the test can check that only the OK
         * result produced one.
         */
        final List<File> mPictures = new ArrayList<>();

        public void onEventMainThread(MaintenancePictureEvent e) {
            mPictures.add(e.imageFile);
        }
    }

    @Rule
    public final AppHarness app = new AppHarness();

    private MainActivity mActivity;
    private final Screen mScreen = new Screen();

    @Before
    public void setUp() throws Exception {
        mActivity = app.start(Box.gwPro("4711")).activity();
        // Registered after start, so it receives the events posted by the test body.
        EventBus.getDefault().register(mScreen);
    }

    @After
    public void tearDown() {
        // Without unregistering, the default bus would keep delivering to this test's subscriber
        // in later tests.
        EventBus.getDefault().unregister(mScreen);
    }

    @Test
    public void drawerOpensScreensAndExitStopsService() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        assertTrue(fm.findFragmentById(R.id.container) instanceof DashboardGwPro);

        click(R.id.gwproconfig);
        assertTrue(fm.findFragmentById(R.id.container) instanceof ConfigOverviewFragment);
        // Opening a screen from the drawer adds one back stack entry.
        assertEquals(1, fm.getBackStackEntryCount());

        click(R.id.dashboard);
        assertTrue(fm.findFragmentById(R.id.container) instanceof DashboardGwPro);
        // The dashboard entry clears the back stack to zero instead of adding to it.
        assertEquals(0, fm.getBackStackEntryCount());

        click(R.id.import_export);
        assertTrue(fm.findFragmentById(R.id.container) instanceof ImportExportContainerFragment);

        // Signals and Params follow expert mode when the screen comes back (e.g. from settings)
        assertEquals(View.GONE, mActivity.findViewById(R.id.signals).getVisibility());
        // commit writes synchronously, unlike apply, so the value is in place before the pause and
        // resume below.
        PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean("expert_mode_enabled", true).commit();
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(mActivity);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(mActivity);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.signals).getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.params).getVisibility());

        click(R.id.settings);
        assertEquals(SettingsActivityGwPro.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());

        click(R.id.exitapp);
        // The last broadcast sent must be the kill action, limited to this app's package, and the
        // activity must be finishing.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent kill = sent.get(sent.size() - 1);
        assertEquals("com.idemtelematics.action.kill", kill.getAction());
        assertEquals(mActivity.getPackageName(), kill.getPackage());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void stateLineAndPictureResult() {
        CommunicationState state = new CommunicationState();
        state.setMessage("No connection to box");
        EventBus.getDefault().post(new CommunicationStatusEvent(state));
        assertEquals("No connection to box", ((TextView) mActivity.findViewById(R.id.infobar_state_text)).getText().toString());

        // The helper is told which file the capture is for before the camera is started.
        File picture = new File(mActivity.getFilesDir(), "GWBox_Pictures_EIPL_1.jpg");
        GWProPicturesHelper.setRequestedFile(picture);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mActivity.startActivityForResult(camera, 8);
        // With request code 8, the cancelled result must post nothing, and the OK result that
        // follows posts one event for the requested file.
        shadowOf(mActivity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        mActivity.startActivityForResult(camera, 8);
        shadowOf(mActivity).receiveResult(camera, Activity.RESULT_OK, null);
        // Runs any work still queued on the main looper before the collected list is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(picture), mScreen.mPictures);
    }

    @Test
    public void menuOpensBtDiagnosticsAndLanguage() {
        // the diagnostics screen itself: BtDevConnDiagTest
        Menu menu = ((Toolbar) mActivity.findViewById(R.id.toolbar)).getMenu();
        // Fires the action_tests item directly on the toolbar's menu, then idles so the fragment
        // transaction completes.
        menu.performIdentifierAction(R.id.action_tests, 0);
        app.idle();
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BtDevConnDiagFragment);

        menu.performIdentifierAction(R.id.action_lang_sel, 0);
        // The language item starts the system locale settings instead of opening a fragment.
        assertEquals(Settings.ACTION_LOCALE_SETTINGS, shadowOf(mActivity).getNextStartedActivity().getAction());
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        app.idle();
    }
}
