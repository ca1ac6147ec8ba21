package com.solmetor.app.proxy.maintenance;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.solmetor.app.proxy.maintenance.activity.MainActivity;
import com.solmetor.app.proxy.maintenance.connection.IDevConnection;
import com.solmetor.app.proxy.maintenance.helper.GWProDevConnHelper;
import com.solmetor.lib.proxy.common.appmgr.CompAppMgrBase;
import com.torlerel.android.comp.fleetdevmgr.IFleetDevMgr;
import com.torlerel.rt.core.Runtime;
import com.torlerel.rt.core.msg.Messaging;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.DevConnData;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.FleetDev;
import stubs.box.Box;
import stubs.box.BoxBle;
import stubs.box.BoxWifi;

/**
 * End-to-end harness for the job tests: the app behind the activation gate (MainActivity, as
 * GUIDE.md allows) bound to the REAL ProxyService and its runtime (every component of
 * ProxyRuntimeMainThread), the phone on the Wifi of a box stand-in (Box, BoxWifi), the box also
 * advertising over BLE (BoxBle). A JUnit rule: tear-down runs after each test by itself.
 * <pre>
 * &#64;Rule public final AppHarness app = new AppHarness();
 *
 * &#64;Test public void paramsOfTheBoxAreShown() throws Exception {
 *     Box box = Box.gwPro("4711");                   // or gwBasic; set params/signals at any time
 *     app.start(box);                                // MainActivity + ready service, not connected
 *     app.subscribe(screen);                         // EventBus subscriber (onEventMainThread)
 *     app.connectBox();                              // as Nearby devices does: DEV_CONNECT the found box
 *     app.click(R.id.params);                        // a drawer item, or send as the screens do:
 *     ServiceConnectedActivity.sendMessageFromActivity(app.activity(), MessageHelper.createMessage(
 *             new RequestData(RequestData.Type.MAINTENANCE_DATA, "GWPRO_PARAMS")));
 *     app.until(() -&gt; screen.params != null, 90);    // simulated seconds; fails after 90
 * }
 * </pre>
 * Time. Robolectric's main looper is paused; the runtime thread and the other messaging threads
 * run by themselves but all read the one fake clock. {@link #idle()} settles what is due now
 * without moving the clock: AppMgr's worker thread (every DriverAction and RequestData runs there),
 * the messaging loopers (runtime ticks and AppEvents; HTTP to the box runs synchronously inside the
 * ticks, on real sockets) and the main looper (Messenger replies, EventBus events, views), round
 * after round until the main looper has nothing due. {@link #runFor(int)} advances the clock one
 * second at a time: one tick of timer 1 (a larger jump would be cut short by Messaging's catch-up
 * rule), one BLE advertisement of the box, then idle(). {@link #until} does the same until its
 * condition holds. Nothing sleeps; the wall-clock waits are bounded: the worker queue (30 s) and
 * the box ports while another test run on the machine holds them (120 s). Code that measures wall
 * time sees little of it pass: the box's reboot absence (Box.setRebootAbsenceMs, default 3 s), the
 * BLE found-list expiry (20 s), BtWifiConfigHandler's 1 s steps; a test that depends on them waits
 * for them itself. connectBox() takes 9 simulated seconds, a whole connected test under 1 s wall.
 */
public class AppHarness extends ExternalResource {

    private final List<Object> mSubscribers = new ArrayList<>();
    private Box mBox;
    private BoxBle mBle;
    private ServiceController<ProxyService> mServiceController;
    private ActivityController<MainActivity> mActivityController;
    private ExecutorService mWorker;

    /**
     * Grants the manifest's permissions, starts the box (null: no box; the phone stays off any box
     * Wifi), puts the phone on its Wifi and lets it advertise over BLE, creates ProxyService and
     * hands its binder to bindService, launches MainActivity (which starts and binds the service)
     * and idles until the components are loaded and the service dispatches messages.
     */
    public AppHarness start(Box box) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // FileProvider keeps the roots it resolved in a static cache; each test has other folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();

        if (box != null) {
            mBox = startBox(box);
            BoxWifi.connect(mBox);
            mBle = BoxBle.start(mBox);
        }

        Intent service = new Intent().setClassName(app, ProxyService.class.getName());
        mServiceController = Robolectric.buildService(ProxyService.class, service).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ProxyService.class),
                mServiceController.get().onBind(service));

        mActivityController = Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).peekNextStartedService();
        if (started != null && service.getComponent().equals(started.getComponent())) {
            mServiceController.startCommand(0, 1);
        }
        shadowOf(Messaging.getLooper()).idle();
        CompAppMgrBase appMgr = (CompAppMgrBase) Runtime.getComponent("AppMgr");
        assertNotNull("AppMgr loaded", appMgr);
        // AppMgr's single worker thread, which idle() drains (no accessor: the field is protected)
        Field worker = CompAppMgrBase.class.getDeclaredField("mWorker");
        worker.setAccessible(true);
        mWorker = (ExecutorService) worker.get(appMgr);
        idle();
        assertTrue("service ready", service().isReady());
        return this;
    }

    /**
     * Ports 7430/7440 are fixed: while another test run on this machine holds them, waits for them
     * (bounded, wall time).
     */
    private static Box startBox(Box box) throws Exception {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                return box.start();
            } catch (BindException e) {
                box.stop();
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /**
     * Connects the phone to the box the way the Nearby devices screen does: DEV_SEARCH_START, then,
     * once the device manager lists the box found over BLE and Wifi, DEV_CONNECT with its BLE
     * address and SSID. Returns when DevConn reports the box connected (accepted) and
     * CompGWProConfig has its OBU handler.
     */
    public void connectBox() {
        GWProDevConnHelper.startDeviceSearch(activity());
        until(() -> foundBox() != null, 30);
        FleetDev dev = foundBox();
        ServiceConnectedActivity.sendMessageFromActivity(activity(), MessageHelper.createMessage(new DriverAction(null,
                DriverAction.Type.DEVCONN_ACTION, DevConnData.Cmd.DEV_CONNECT.toString(), dev.getAddress(), dev.getSsid())));
        until(() -> {
            IDevConnection conn = (IDevConnection) Runtime.getComponent(IDevConnection.COMP_NAME);
            ICompGWProConfig config = (ICompGWProConfig) Runtime.getComponent(ICompGWProConfig.SHORT_NAME);
            return conn.isDeviceConnected() && config.getOBUTypeInUse() == mBox.getType();
        }, 30);
    }

    /** The box as the device manager found it, over BLE and Wifi; null until then. */
    private FleetDev foundBox() {
        for (FleetDev dev : ((IFleetDevMgr) Runtime.getComponent("FleetDevMgr")).getFoundDevices()) {
            if (mBox.getSerial().equals(dev.getSerialno()) && dev.isBleFound() && dev.isWifiFound()) {
                return dev;
            }
        }
        return null;
    }

    /** Settles all that is due now, without moving the clock (see the class comment). */
    public void idle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int round = 0; round < 100; round++) {
            drainWorker();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    try {
                        shadowOf(looper).idle();
                    } catch (IllegalStateException quitMeanwhile) {
                        // a looper that quit has nothing more to do
                    }
                }
            }
            if (main.isIdle()) {
                return;
            }
            main.idle();
        }
        throw new AssertionError("app does not settle");
    }

    /** Lets seconds pass: one tick of timer 1 and one BLE advertisement per second, idled after each. */
    public void runFor(int seconds) {
        for (int i = 0; i < seconds; i++) {
            step();
        }
    }

    /**
     * Idles, then lets seconds pass until condition holds; fails after maxSeconds.
     *
     * @return the seconds it took
     */
    public int until(BooleanSupplier condition, int maxSeconds) {
        idle();
        for (int s = 0; ; s++) {
            if (condition.getAsBoolean()) {
                return s;
            }
            if (s == maxSeconds) {
                throw new AssertionError("condition not met within " + maxSeconds + " s");
            }
            step();
        }
    }

    private void step() {
        Looper runtime = Messaging.getLooper();
        if (runtime != null) {
            shadowOf(runtime).idleFor(Duration.ofSeconds(1));
        } else {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        if (mBle != null) {
            mBle.advertise();
        }
        idle();
    }

    private void drainWorker() {
        if (mWorker != null && !mWorker.isShutdown()) {
            try {
                mWorker.submit(() -> { }).get(30, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new AssertionError("AppMgr worker does not settle", e);
            }
        }
    }

    /** Clicks a view of the main screen (e.g. a drawer item) and idles. */
    public void click(int viewId) {
        activity().findViewById(viewId).performClick();
        idle();
    }

    /** Registers an EventBus subscriber (onEventMainThread methods) until tear-down. */
    public void subscribe(Object subscriber) {
        EventBus.getDefault().register(subscriber);
        mSubscribers.add(subscriber);
    }

    /**
     * External storage as on a phone: mounted, the public folders (Documents/...) below its root,
     * so FileProvider's external-path roots cover the saved reports. Call before the first use.
     */
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
    }

    public MainActivity activity() {
        return mActivityController.get();
    }

    /** The app to the background and back, as when the phone's home button is pressed. */
    public void pauseAndResume() {
        mActivityController.pause().resume();
    }

    public ProxyService service() {
        return mServiceController.get();
    }

    public Box box() {
        return mBox;
    }

    public BoxBle ble() {
        return mBle;
    }

    @Override
    protected void after() {
        tearDown();
    }

    /**
     * Destroys the activity and the service (its onDestroy shuts the runtime down: timers,
     * messaging threads, AppMgr's worker), shuts the runtime down in any case and stops the box.
     */
    public void tearDown() {
        for (Object subscriber : mSubscribers) {
            EventBus.getDefault().unregister(subscriber);
        }
        mSubscribers.clear();
        try {
            if (mActivityController != null && !activity().isDestroyed()) {
                mActivityController.pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (mServiceController != null) {
                mServiceController.destroy();
            }
        } finally {
            Runtime.shutdown();
            if (mBle != null) {
                mBle.stop();
            }
            if (mBox != null) {
                mBox.stop();
            }
            mActivityController = null;
            mServiceController = null;
            mWorker = null;
        }
    }
}
