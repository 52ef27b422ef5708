// Stand-in for the FioT BLE library (not served by any registry): a characteristic the app wants,
// by UUID, and whether its notifications are switched on. Once connected it holds Android's
// characteristic, whose value is the last notified or read bytes.
package com.bluetooth.le;

import android.bluetooth.BluetoothGattCharacteristic;

public class FioTBluetoothCharacteristic {
    private final String mUuid;
    private final boolean mNotify;
    private BluetoothGattCharacteristic mCharacteristic;

    public FioTBluetoothCharacteristic(String uuid, boolean notify) {
        mUuid = uuid;
        mNotify = notify;
    }

    public String getUuid() {
        return mUuid;
    }

    public boolean isNotify() {
        return mNotify;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return mCharacteristic;
    }

    void setCharacteristic(BluetoothGattCharacteristic characteristic) {
        mCharacteristic = characteristic;
    }
}
