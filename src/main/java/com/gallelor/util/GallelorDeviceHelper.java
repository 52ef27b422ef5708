/*
 * Maps an advertised device name to one of three GallelorDevice type codes, and a type code to a
 * drawable resource for its picture. The two static methods chain naturally: a name goes to
 * getDeviceType, and its result goes to getDeviceImage.
 */
package com.gallelor.util;

import com.gallelor.R;
import com.gallelor.model.GallelorDevice;

public class GallelorDeviceHelper {
    public static final String Blaze = "Blaze";
    public static final String Blazing = "Blazing";
    public static final String Mliter = "Mliter";
    public static final String Primaster = "PRIMASTER TQ-T-502";
    public static final String Spark = "Spark";
    public static final String Grillsmart = "Grillsmart";

    public static int getDeviceType(String deviceName) {
        int deviceType = GallelorDevice.BLAZE;
        // Blaze is tested first, as a case-sensitive substring, so "My Blaze 2" gives BLAZE. The
        // other names must match whole, ignoring case. Any unmatched name keeps the BLAZE default,
        // and a null name throws NullPointerException.
        if (deviceName.contains(Blaze)) {
            deviceType = GallelorDevice.BLAZE;
        } else if (deviceName.equalsIgnoreCase(Blazing) || deviceName.equalsIgnoreCase(Mliter) || deviceName.equalsIgnoreCase(Primaster)) {
            deviceType = GallelorDevice.BLAZING;
        } else if (deviceName.equalsIgnoreCase(Spark) || deviceName.equalsIgnoreCase(Grillsmart)) {
            deviceType = GallelorDevice.SPARK;
        }
        return deviceType;
    }

    public static int getDeviceImage(int deviceType) {
        // Any unknown type code falls back to the same first image as BLAZE.
        switch (deviceType) {
            case GallelorDevice.BLAZE:
                return R.drawable.img_device_one;
            case GallelorDevice.BLAZING:
                return R.drawable.img_device_two;
            case GallelorDevice.SPARK:
                return R.drawable.img_device_three;
            default:
                return R.drawable.img_device_one;
        }
    }
}
