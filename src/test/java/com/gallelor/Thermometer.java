/*
 * Plays the thermometer's side of the BLE link through Robolectric shadows. advertise() reports
 * the device to every running LE scan. acceptConnection() takes the app's newest GATT connection,
 * offers a service with a write characteristic and a notify characteristic, then reports the
 * connection. After that, send() and sendProbes() push framed packets into the app's GATT
 * callback, and written() reads back what the app wrote. send() and written() need
 * acceptConnection() first, because they use gatt and notify.
 */
package com.gallelor;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.gallelor.util.Constants;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Plays the thermometer through Robolectric's Bluetooth shadows. */
public class Thermometer {
    public final BluetoothDevice device;
    /**
     * Stays null until acceptConnection(). isLinked() and written() read it.
     */
    public BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;

    public Thermometer(String address, String name) {
        device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
    }

    /** The scan finds this thermometer. */
    public void advertise() {
        // Walks a copy of the callback list, so a callback that starts or stops a scan while
        // handling the result cannot change the list being iterated.
        for (ScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())) {
            // The result has RSSI -50, no scan record and timestamp 0.
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, 0));
        }
    }

    public boolean isLinked() {
        // The link counts only while a GATT is held and its shadow is not closed. An app that
        // closes its GATT makes this false.
        return gatt != null && !shadowOf(gatt).isClosed();
    }

    /** Accepts the app's latest connection and offers the thermometer's service. */
    public void acceptConnection() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The app may have opened several GATTs across reconnects, so only the last one is
        // answered.
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(Constants.BLE_SERVICE_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(Constants.BLE_WRITE_CHARAC),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(UUID.fromString(Constants.BLE_READ_CHARAC),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // 0x2902 is the standard client characteristic configuration descriptor, which a client
        // writes to turn notifications on.
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        // Lets the shadow accept the app's request to enable notifications on this characteristic.
        shadowOf(gatt).allowCharacteristicNotification(notify);
        // The connection is reported only after the service is discoverable, so the app's service
        // discovery finds it.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    public void disconnect() {
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** Found, connected, and through the model handshake: a BTH06 with six probes. */
    public void connect() {
        advertise();
        acceptConnection();
        // The handshake sends command 3 with 80, 0, 0 and then the model reply 0x06 for six
        // probes. ProtocolTest shows the parser waits for the model reply.
        send(3, 80, 0, 0);
        send(5, 0x06, 6);
    }

    /**
     * Frame layout: 0x55, 0xAA, length (the command plus the data bytes), command, data, checksum.
     * The checksum is the low byte of the length plus the command plus the data. Example:
     * packet(5, 0x06, 6) gives length 3 and sum 3+5+6+6 = 20, so the frame is 55 AA 03 05 06 06
     * 14. Each data value is cut to its low byte.
     */
    public static byte[] packet(int cmd, int... data) {
        byte[] bytes = new byte[data.length + 5];
        bytes[0] = 0x55;
        bytes[1] = (byte) 0xAA;
        bytes[2] = (byte) (bytes.length - 4);
        bytes[3] = (byte) cmd;
        int sum = bytes[2] + cmd;
        for (int i = 0; i < data.length; i++) {
            bytes[4 + i] = (byte) data[i];
            sum += data[i];
        }
        bytes[bytes.length - 1] = (byte) sum;
        return bytes;
    }

    public void send(int cmd, int... data) {
        // The frame is delivered through the callback the app registered with connectGatt, using
        // the overload that carries the value.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, packet(cmd, data));
    }

    /** Both probe packets; a current temperature of null means the probe is not plugged in. */
    public void sendProbes(boolean isCUnit, int[] targets, Integer[] temps) {
        for (int cmd = 1; cmd <= 2; cmd++) {
            int[] data = new int[13];
            data[0] = isCUnit ? 0 : 1;
            for (int i = 0; i < 3; i++) {
                int target = targets[(cmd - 1) * 3 + i];
                Integer temp = temps[(cmd - 1) * 3 + i];
                int current = temp == null ? 0x7FFF : temp;
                data[1 + i * 4] = target >> 8;
                data[2 + i * 4] = target;
                data[3 + i * 4] = current >> 8;
                data[4 + i * 4] = current;
            }
            send(cmd, data);
        }
    }

    public byte[] written() {
        // Only the most recent write is visible here. Earlier packets are not kept, so callers
        // compare right after the action that writes.
        return shadowOf(gatt).getLatestWrittenBytes();
    }
}
