// Stand-in for the FioT BLE library (not served by any registry): a device found by a scan.
package com.bluetooth.le;

import android.bluetooth.BluetoothDevice;

public class FioTBluetoothDevice {
    private final BluetoothDevice mDevice;

    public FioTBluetoothDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mDevice;
    }
}
