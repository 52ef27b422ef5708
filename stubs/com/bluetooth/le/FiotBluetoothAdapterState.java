// Stand-in for the FioT BLE library (not served by any registry): reports the adapter's state
// changes (BluetoothAdapter.ACTION_STATE_CHANGED) to a listener.
package com.bluetooth.le;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class FiotBluetoothAdapterState {

    public interface FiotBluetoothAdapterStateListener {
        void onStateChanged(int state);
    }

    public void startListener(Context context, final FiotBluetoothAdapterStateListener listener) {
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.onStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }
}
