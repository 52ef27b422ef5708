// Stand-in for the FioT BLE library (not served by any registry): byte helpers for logging.
package com.bluetooth.le.utils;

public class ByteUtils {
    public static String toHexString(byte[] bytes) {
        if (bytes == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X ", b));
        return sb.toString().trim();
    }
}
