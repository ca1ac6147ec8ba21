// Stand-in for the box's BLE side, through Robolectric's Bluetooth shadows: the box advertises its
// name (prefix + serial, as CompFleetDevBtConnection scans for, with the serial again as "S"+serial
// in a manufacturer-specific element) and serves the Wifi-config GATT service of
// BtWifiConfigHandler: the state characteristic (READ, 10 bytes: configured state, seconds left
// big endian, detected state, seconds left) and the configure characteristic (WRITE, 5 bytes:
// target state, timeout). A write switches the box's Wifi at once: configured = detected = the
// target, with its timeout; the next read shows it. Initially the box's Wifi is DISABLED.
// Robolectric 4.18.1 cannot act as a peripheral, so: ShadowBluetoothLeScanner hands results to a
// scan only at startScan and only through a ScanFilter, while the app scans with an empty filter
// list; the box therefore calls the registered scan callbacks itself (advertise(), every second
// once started). Each GATT the app opens to the box's device gets the service (connection
// interceptor) and a relay in front of the app's callback that applies configure writes before
// the app sees the write result. No notifications are sent (the app polls the state).
package stubs.box;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;

import com.torlerel.android.comp.btdevconn.BtWifiConfigHandler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BoxBle {

    /** Wifi states of the exchange (BtObuWifiState.wifiState ordinals). */
    public static final int WIFI_DISABLED = 1;
    public static final int WIFI_ENABLED_TIMED = 2;
    public static final int WIFI_ENABLED_PERMANENT = 3;

    private final Box mBox;
    private final BluetoothDevice mDevice;
    private final BluetoothGattService mService = new BluetoothGattService(
            BtWifiConfigHandler.WIFICFG_SERVICE_GWBASIC, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic mStateCha = new BluetoothGattCharacteristic(
            BtWifiConfigHandler.WIFICFG_STATE_CHA_GWBASIC, BluetoothGattCharacteristic.PROPERTY_READ,
            BluetoothGattCharacteristic.PERMISSION_READ);
    private final BluetoothGattCharacteristic mConfigureCha = new BluetoothGattCharacteristic(
            BtWifiConfigHandler.WIFICFG_CONFIGURE_CHA_GWBASIC, BluetoothGattCharacteristic.PROPERTY_WRITE,
            BluetoothGattCharacteristic.PERMISSION_WRITE);
    private final List<byte[]> mConfigWrites = new ArrayList<>();
    private int mWifiState = WIFI_DISABLED;
    private int mWifiTimeout = 0;
    private Thread mAdvertiser = null;
    private volatile boolean mStopped = false;
    private volatile boolean mWifiConfig = true;

    /** The phone's Bluetooth is on with the app's permissions, and the box advertises. */
    public static BoxBle start(Box box) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BoxBle ble = new BoxBle(box);
        ble.mAdvertiser = new Thread(() -> {
            try {
                while (true) {
                    ble.advertise();
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                // stopped
            }
        }, "BoxBle");
        ble.mAdvertiser.setDaemon(true);
        ble.mAdvertiser.start();
        return ble;
    }

    private BoxBle(Box box) {
        mBox = box;
        mService.addCharacteristic(mStateCha);
        mService.addCharacteristic(mConfigureCha);
        updateStateValue();
        int h = box.getSerial().hashCode();
        mDevice = ShadowBluetoothDevice.newInstance(
                String.format("C0:FF:EE:%02X:%02X:%02X", (h >> 16) & 0xFF, (h >> 8) & 0xFF, h & 0xFF));
        shadowOf(mDevice).setName(box.getName());
        shadowOf(mDevice).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(mDevice).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(mWifiConfig ? mService : new BluetoothGattService(
                    UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY));
            shadowOf(gatt).setGattCallback(new Relay(shadowOf(gatt).getGattCallback()));
        });
    }

    /** From the next connection on, the box's GATT has a device information service only. */
    public void withoutWifiConfig() {
        mWifiConfig = false;
    }

    /** The box's BLE goes silent: no more advertisements. */
    public void stop() {
        mStopped = true;
        if (mAdvertiser != null) {
            mAdvertiser.interrupt();
        }
    }

    public String getAddress() {
        return mDevice.getAddress();
    }

    /** Hands one advertisement of the box to every running scan. */
    public void advertise() {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner == null || mStopped) {
            return;
        }
        byte[] name = mBox.getName().getBytes(StandardCharsets.ISO_8859_1);
        byte[] serial = ("S" + mBox.getSerial()).getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(new byte[]{2, 0x01, 0x06}, 0, 3);                                  // flags
        adv.write(name.length + 1);
        adv.write(0x09);                                                             // complete local name
        adv.write(name, 0, name.length);
        adv.write(serial.length + 3);
        adv.write(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF}, 0, 3);          // manufacturer data, id 0xFFFF
        adv.write(serial, 0, serial.length);
        ScanResult result = new ScanResult(mDevice, ScanRecord.parseFromBytes(adv.toByteArray()), -55,
                SystemClock.elapsedRealtimeNanos());
        List<ScanCallback> callbacks;
        try {
            callbacks = new ArrayList<>(shadowOf(scanner).getScanCallbacks());
        } catch (RuntimeException e) {
            return; // the app started or stopped a scan meanwhile: next time
        }
        for (ScanCallback callback : callbacks) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** The box's Wifi state as its state characteristic reports it (configured = detected). */
    public synchronized int getWifiState() {
        return mWifiState;
    }

    public synchronized void setWifiState(int state, int timeoutSec) {
        mWifiState = state;
        mWifiTimeout = timeoutSec;
        updateStateValue();
    }

    /** Values written to the configure characteristic, in order. */
    public synchronized List<byte[]> getConfigWrites() {
        return new ArrayList<>(mConfigWrites);
    }

    private synchronized void onConfigure(byte[] value) {
        mConfigWrites.add(value.clone());
        if (value.length >= 5) {
            ByteBuffer buf = ByteBuffer.wrap(value);
            setWifiState(buf.get(), buf.getInt());
        }
    }

    private void updateStateValue() {
        mStateCha.setValue(ByteBuffer.allocate(10).put((byte) mWifiState).putInt(mWifiTimeout)
                .put((byte) mWifiState).putInt(mWifiTimeout).array());
    }

    /** In front of the app's GATT callback: the box takes a configure write before the app's result. */
    private class Relay extends BluetoothGattCallback {
        private final BluetoothGattCallback mApp;

        Relay(BluetoothGattCallback app) {
            mApp = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mApp.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mApp.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic cha, int status) {
            mApp.onCharacteristicRead(gatt, cha, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic cha, int status) {
            if (cha == mConfigureCha && cha.getValue() != null) {
                onConfigure(cha.getValue());
            }
            mApp.onCharacteristicWrite(gatt, cha, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mApp.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            mApp.onMtuChanged(gatt, mtu, status);
        }
    }
}
