/*
 * Copies fields from device-info replies onto the device: command 3 gives battery, mute and
 * snooze, and command 5 gives the probe count. Both read fixed indexes, so the caller checks
 * lengths first.
 */
package com.gallelor.controller.packet;

import android.util.Log;

import com.bluetooth.le.utils.ByteUtils;
import com.gallelor.model.GallelorDevice;

public class DeviceAttributeParser {
    private static final String TAG = "DeviceAttributeParser";

    public static void parseDeviceInfo1(GallelorDevice gallelorDevice, byte[] bytes) {
        Log.d(TAG, "parseDeviceInfo1 bytes[] : " + ByteUtils.toHexString(bytes));

        gallelorDevice.setBattery(bytes[4]);
        gallelorDevice.setMute(bytes[5] == 0x01);


        // Snooze is bit 6 of byte 6, mask 0x40; for example 0x41 reads as true.
        gallelorDevice.setSnooze((bytes[6] & 0x40) != 0);
    }

    public static void parseDeviceInfo2(GallelorDevice gallelorDevice, byte[] bytes) {
        Log.d(TAG, "parseDeviceInfo2 bytes[]: " + ByteUtils.toHexString(bytes));

        // Maps model byte 0x06 or 0x12 to a model name, or to an empty string otherwise, and only
        // logs it.
        if (gallelorDevice.getName() == null) {
            String modelName = "";
            if ((bytes[4] & 0xFF) == 0x06) {
                modelName = "BTH06";
            } else if ((bytes[4] & 0xFF) == 0x12) {
                modelName = "BTH12";
            }
            Log.d(TAG, "modelName: " + modelName);
        }

        gallelorDevice.setNumberProbe(bytes[5] & 0xFF);
    }
}
