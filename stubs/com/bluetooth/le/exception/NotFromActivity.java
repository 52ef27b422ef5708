// Stand-in for the FioT BLE library (not served by any registry): enabling Bluetooth needs an
// Activity to ask the user from.
package com.bluetooth.le.exception;

public class NotFromActivity extends Exception {
}
