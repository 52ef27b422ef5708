// Stand-in for the FioT BLE library (not served by any registry): thrown when a write names a
// characteristic that the connected device does not offer.
package com.bluetooth.le.exception;

public class CharacteristicNotFound extends Exception {
    public CharacteristicNotFound(String uuid) {
        super(uuid);
    }
}
