// Stand-in for the FioT BLE library (not served by any registry), over Android's BluetoothAdapter:
// checks that the device has Bluetooth LE, and reports completed() once the adapter is on. When it
// is off, the user is asked to turn it on; FiotBluetoothAdapterState then reports STATE_ON.
package com.bluetooth.le;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bluetooth.le.exception.NotFromActivity;
import com.bluetooth.le.exception.NotSupportBleException;

public class FiotBluetoothInit {

    public interface FiotBluetoothInitListener {
        void completed();
    }

    public static void enable(Context context, FiotBluetoothInitListener listener)
            throws NotSupportBleException, NotFromActivity {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            throw new NotSupportBleException();
        }
        if (!(context instanceof Activity)) {
            throw new NotFromActivity();
        }
        if (adapter.isEnabled()) {
            listener.completed();
        } else {
            context.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
    }
}
