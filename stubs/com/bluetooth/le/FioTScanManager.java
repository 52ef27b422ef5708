// Stand-in for the FioT BLE library (not served by any registry): an LE scan through Android's
// BluetoothLeScanner, reporting each device found.
package com.bluetooth.le;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;

import com.bluetooth.le.scanner.ScanFilter;
import com.bluetooth.le.scanner.ScanResult;

import java.util.ArrayList;
import java.util.List;

public class FioTScanManager {

    public interface ScanManagerListener {
        void onFoundDevice(FioTBluetoothDevice device, ScanResult scanResult);

        void onScanFailed(int errorCode);
    }

    private BluetoothLeScanner mScanner;
    private ScanCallback mCallback;

    public void start(List<ScanFilter> filters, ScanSettings settings, final ScanManagerListener listener) {
        List<android.bluetooth.le.ScanFilter> scanFilters = new ArrayList<>();
        for (ScanFilter filter : filters) {
            scanFilters.add(filter.getFilter());
        }
        mCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                listener.onFoundDevice(new FioTBluetoothDevice(result.getDevice()), new ScanResult(result));
            }

            @Override
            public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
                for (android.bluetooth.le.ScanResult result : results) {
                    onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                listener.onScanFailed(errorCode);
            }
        };
        mScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        mScanner.startScan(scanFilters, settings != null ? settings : new ScanSettings.Builder().build(), mCallback);
    }

    public void stop() {
        if (mScanner != null) {
            mScanner.stopScan(mCallback);
        }
        mScanner = null;
    }
}
