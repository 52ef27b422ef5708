// Stand-in for the FioT BLE library (not served by any registry): wraps Android's scan result.
package com.bluetooth.le.scanner;

public class ScanResult {
    private final android.bluetooth.le.ScanResult mResult;

    public ScanResult(android.bluetooth.le.ScanResult result) {
        mResult = result;
    }
}
