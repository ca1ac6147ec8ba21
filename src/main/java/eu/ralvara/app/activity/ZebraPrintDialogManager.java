/*
 * Lists paired Bluetooth devices by name in a dialog. Tapping one connects the shared
 * TempLogPrintDocHelper.mZQ110 object to that device's address.
 */
package eu.ralvara.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import eu.ralvara.app.R;
import eu.ralvara.app.helper.TempLogPrintDocHelper;

import java.util.Set;

public class ZebraPrintDialogManager extends Activity {
    public static void showBluetoothDialog(final Context ctx, Set<BluetoothDevice> pairedDevices) {
        // Both arrays are filled in one pass over the set, so the same index pairs each name with
        // its address.
        final String[] pairedDeviceMac = new String[pairedDevices.size()];
        String[] pairedDeviceName = new String[pairedDevices.size()];
        int index = 0;
        for (BluetoothDevice bt : pairedDevices) {
            pairedDeviceMac[index] = bt.getAddress();
            pairedDeviceName[index] = bt.getName();
            index++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AlertDialogStyleDiag);
        // The click handler's which is the tapped row index. It is used to pick the address from
        // pairedDeviceMac.
        builder.setTitle(ctx.getResources().getString(R.string.temp_log_paired_devices))
                .setItems(pairedDeviceName, (dialog, which) -> TempLogPrintDocHelper.mZQ110.connect(pairedDeviceMac[which]))
                .show();
    }

}
