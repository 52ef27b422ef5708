// Stand-in for the FioT BLE library (not served by any registry): a GATT service the app wants,
// by UUID, with its characteristics.
package com.bluetooth.le;

import java.util.ArrayList;

public class FioTBluetoothService {
    private final String mUuid;
    private final ArrayList<FioTBluetoothCharacteristic> mCharacteristics;

    public FioTBluetoothService(String uuid, ArrayList<FioTBluetoothCharacteristic> characteristics) {
        mUuid = uuid;
        mCharacteristics = characteristics;
    }

    public String getUuid() {
        return mUuid;
    }

    public ArrayList<FioTBluetoothCharacteristic> getCharacteristics() {
        return mCharacteristics;
    }
}
