// Stand-in for the FioT BLE library (not served by any registry): the device has no Bluetooth LE.
package com.bluetooth.le.exception;

public class NotSupportBleException extends Exception {
}
