package com.gallelor.interfaces;

/**
 * Result of CoreController.init: BLE is ready and scanning, or it failed with a reason (-1: the
 * device has no Bluetooth LE).
 */
public interface OnInitBLEListener {
    void onSuccess();

    void onFailed(int reason);
}
