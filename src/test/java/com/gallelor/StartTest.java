/*
 * Covers start-up and the Bluetooth adapter state. A device saved in Realm must show in the first
 * screen's list. A dialog must be showing while no thermometer connects and close once one does.
 * Turning Bluetooth off must drop the link and the scan, and turning it on must restart the scan
 * so the thermometer can reconnect.
 */
package com.gallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gallelor.database.RealmManager;
import com.gallelor.devices.ActDeviceList;
import com.gallelor.model.GallelorDevice;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import io.realm.Realm;

public class StartTest extends AppTest {

    @Test
    public void startShowsSavedDevicesAndTheTroubleDialogUntilOneConnects() {
        Realm.init(app);
        // The device is saved before the first screen starts, so the list can only get it from
        // storage.
        RealmManager.saveDeviceIntoDB(new GallelorDevice(ADDR, 0, "Grill"));

        ActDeviceList screen = start().get();
        TextView name = row((RecyclerView) screen.findViewById(R.id.recyclerView), 0).findViewById(R.id.tvDeviceName);
        System.out.println("First screen: " + text(screen, R.id.tvTitle) + " | " + name.getText());
        assertEquals("My Thermometers", text(screen, R.id.tvTitle));
        // The list shows the saved name "Grill". The advertised name "Blaze" used below is a
        // different name on the same address.
        assertEquals("Grill", name.getText().toString());

        idle(10);
        // With nothing found after ten idle steps, an alert dialog is expected to be showing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // connect() runs the scan result, the GATT connection and the model handshake, after which
        // the dialog must close.
        new Thermometer(ADDR, "Blaze").connect();
        idle(10);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void bluetoothOffEndsLinksAndScanAndOnReconnects() {
        startConnected(20, 20, 20, 20, 20, 20);
        assertTrue(device.isConnected());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        shadowOf(adapter).setEnabled(false);
        // The adapter is set to disabled before the state broadcast, so both agree when the app
        // reacts.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle(0);
        assertFalse(device.isConnected());
        assertFalse(thermometer.isLinked());
        // Turning Bluetooth off must end the app's connection, close its GATT (so isLinked is
        // false) and stop every scan.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());

        shadowOf(adapter).setEnabled(true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle(0);
        // After Bluetooth is back on, exactly one scan is running again.
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
        thermometer.advertise();
        // Reconnection is checked after the scan result and the GATT connection only, without a
        // model handshake.
        thermometer.acceptConnection();
        assertTrue(device.isConnected());
    }
}
