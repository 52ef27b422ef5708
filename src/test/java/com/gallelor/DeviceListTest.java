/*
 * Robolectric tests that drive the device list end to end against simulated thermometers. They
 * cover adding a device through setup, reading its packets, renaming, deleting, losing the link,
 * and the location permission flow. Each test starts the list activity, either directly or through
 * startWithSavedDevice, which saves a Realm record first. It then acts on views and fake
 * Thermometer objects and checks the screen, Realm, SQLite and the CoreController singleton. Many
 * steps call idle(0) or resume the screen after an event, so queued main-thread work lands before
 * the asserts run.
 */
package com.gallelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallelor.controller.CoreController;
import com.gallelor.database.RealmManager;
import com.gallelor.database.SQLiteManager;
import com.gallelor.devices.ActProbeList;
import com.gallelor.dialog.ActDialogRenameDevice;
import com.gallelor.entity.EntHistoryMaster;
import com.gallelor.model.GallelorDevice;
import com.gallelor.setup.ActSetup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

public class DeviceListTest extends AppTest {

    /**
     * Looks up position 0 again on every call, so asserts see the view bound after the latest
     * adapter refresh rather than a stale one.
     */
    private View firstRow() {
        return row((RecyclerView) list.get().findViewById(R.id.recyclerView), 0);
    }

    @Test
    public void addThermometerNamesSavesListsAndConnectsIt() {
        list = start();
        list.get().findViewById(R.id.btnAddDevice).performClick();
        ActSetup setup = next(list.get(), ActSetup.class);

        Thermometer blaze = new Thermometer("AA:BB:CC:DD:EE:02", "Blaze");
        blaze.advertise();
        // idle(0) lets setup handle the advertisement, which fills the name field with the
        // advertised name in upper case: "Blaze" becomes "BLAZE".
        idle(0);
        EditText name = setup.findViewById(R.id.edDeviceName);
        assertEquals("BLAZE", name.getText().toString());

        // An empty name is rejected with an error on the field, and setup stays open.
        name.setText("");
        setup.findViewById(R.id.btnNext).performClick();
        assertEquals("Please enter a name", name.getError().toString());
        // Twenty-six letters is one over the 25-character limit; the hasExistingInDB check
        // confirms that neither rejection saved anything under the address.
        name.setText("abcdefghijklmnopqrstuvwxyz");
        setup.findViewById(R.id.btnNext).performClick();
        assertEquals("The name can have at most 25 characters", name.getError().toString());
        assertFalse(RealmManager.hasExistingInDB("AA:BB:CC:DD:EE:02"));

        // A valid name saves the device to Realm and finishes setup.
        name.setText("Kitchen");
        setup.findViewById(R.id.btnNext).performClick();
        assertTrue(setup.isFinishing());
        assertEquals("Kitchen", RealmManager.getDeviceName("AA:BB:CC:DD:EE:02"));

        // Resuming the list reloads it, so the new row shows the saved name.
        list.resume();
        assertEquals("Kitchen", ((TextView) firstRow().findViewById(R.id.tvDeviceName)).getText().toString());
        // Once the device is saved, the app connects as soon as the thermometer advertises again
        // and accepts.
        blaze.advertise();
        blaze.acceptConnection();
        assertTrue(CoreController.getInstance().getGallelorDevice("AA:BB:CC:DD:EE:02").isConnected());
    }

    @Test
    public void connectedDeviceIsReadAndOpensItsProbes() {
        Thermometer grill = new Thermometer(ADDR, "Blaze");
        startWithSavedDevice();
        // A saved device that is not connected has its row dimmed to alpha 0.6.
        assertEquals(0.6f, firstRow().findViewById(R.id.layRow).getAlpha(), 0.01);

        // Connect, send one status packet, drop the link and connect again, so the checks below
        // run on a second connection.
        grill.advertise();
        grill.acceptConnection();
        grill.send(3, 80, 0, 0);
        grill.disconnect();
        grill.advertise();
        grill.acceptConnection();
        grill.send(3, 80, 0, 0);
        assertEquals(5, grill.written()[3]);
        // This packet reports six probes.
        grill.send(5, 0x06, 6);
        assertEquals(6, device().getNumberProbe());
        // Two identical probe packets give probe 2 (index 1) two live-data rows in SQLite; probe 3
        // sends null and is marked inactive, and probe 6 carries the target 70 taken from targets.
        for (int i = 0; i < 2; i++) {
            grill.sendProbes(true, targets, new Integer[]{21, 22, null, 24, 25, 26});
        }
        assertEquals(22, device().getProbes().get(1).getCurrentTemp());
        assertEquals(70, device().getProbes().get(5).getTargetTempDevice());
        assertFalse(device().getProbes().get(2).isActive());
        assertEquals(2, SQLiteManager.getInstance().getLiveDataList(ADDR, 1).size());

        // A later status packet sets the battery to 55 and turns on mute and snooze.
        grill.send(3, 55, 1, 0x40);
        assertEquals(55, device().getBattery());
        assertTrue(device().isMute());
        assertTrue(device().isSnooze());

        // Fresh readings bring the row back to full alpha, and tapping it starts the probe list.
        grill.sendProbes(true, targets, new Integer[]{23, 22, null, 24, 25, 26});
        assertEquals(1.0f, firstRow().findViewById(R.id.layRow).getAlpha(), 0.01);
        firstRow().findViewById(R.id.layRow).performClick();
        assertEquals(ActProbeList.class.getName(), shadowOf(list.get()).getNextStartedActivity().getComponent().getClassName());
    }

    private void startWithSavedDevice() {
        // Realm must be initialised before the record can be saved; the list started afterwards
        // shows this device, named Grill, at ADDR.
        Realm.init(app);
        RealmManager.saveDeviceIntoDB(new GallelorDevice(ADDR, 0, "Grill"));
        list = start();
    }

    private GallelorDevice device() {
        return CoreController.getInstance().getGallelorDevice(ADDR);
    }

    @Test
    public void renameFromTheSwipedRow() {
        startWithSavedDevice();
        View row = firstRow();
        // Swiping the row reveals its edit button, which starts the rename dialog for a result.
        swipe(row);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnEdit).getVisibility());
        row.findViewById(R.id.btnEdit).performClick();

        // Robolectric only records started activities, so the dialog is built from the exact
        // intent the list started, and its result is passed back by hand.
        ShadowActivity.IntentForResult request = shadowOf(list.get()).getNextStartedActivityForResult();
        Activity dialog = Robolectric.buildActivity(ActDialogRenameDevice.class, request.intent).setup().get();
        EditText name = dialog.findViewById(R.id.edName);
        assertEquals("Grill", name.getText().toString());
        name.setText("Patio");
        dialog.findViewById(R.id.btnOk).performClick();
        shadowOf(list.get()).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

        // The new name shows in the row and is stored in Realm.
        assertEquals("Patio", ((TextView) firstRow().findViewById(R.id.tvDeviceName)).getText().toString());
        assertEquals("Patio", RealmManager.getDeviceName(ADDR));
    }

    @Test
    public void deleteAfterConfirmingEndsLinkAndForgetsDevice() {
        startConnected(20, 20, 20, 20, 20, 20);
        // A history session tied to the address lets the test check that deletion also removes the
        // device's history.
        EntHistoryMaster session = new EntHistoryMaster();
        session.setDeviceAddress(ADDR);
        int sessionId = SQLiteManager.getInstance().addHistoryMaster(session);

        firstRow().findViewById(R.id.btnDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the confirmation leaves both the record and the link untouched.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(RealmManager.hasExistingInDB(ADDR));
        assertTrue(thermometer.isLinked());

        firstRow().findViewById(R.id.btnDelete).performClick();
        // Confirming disconnects the thermometer, removes the Realm record and the history
        // session, and empties the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(thermometer.isLinked());
        assertFalse(RealmManager.hasExistingInDB(ADDR));
        assertNull(SQLiteManager.getInstance().getHistoryMaster(sessionId));
        assertEquals(0, ((RecyclerView) list.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void lostConnectionClearsProbesAndReconnects() {
        startConnected(20, 21, 22, 23, 24, 25);
        // A one-element array lets the anonymous listener set a flag that the test can read.
        final boolean[] told = {false};
        CoreController.getInstance().registerOnDeviceChangeListener(new ListenerAdapter() {
            @Override
            public void onDisconnected(GallelorDevice d) {
                told[0] = true;
            }
        });

        // Dropping the link notifies listeners, marks the device disconnected, deactivates its
        // probes, clears probe 1's live data and dims the row.
        thermometer.disconnect();
        assertTrue(told[0]);
        assertFalse(device.isConnected());
        assertFalse(device.getProbes().get(0).isActive());
        assertEquals(0, SQLiteManager.getInstance().getLiveDataList(ADDR, 0).size());
        assertEquals(0.6f, firstRow().findViewById(R.id.layRow).getAlpha(), 0.01);

        // After reconnecting and one round of readings, the probe list shows six rows; a later
        // disconnect empties it once the main looper runs.
        thermometer.advertise();
        thermometer.acceptConnection();
        assertTrue(device.isConnected());
        readings(20, 21, 22, 23, 24, 25);
        RecyclerView probes = openProbeList().findViewById(R.id.recyclerView);
        assertEquals(6, probes.getAdapter().getItemCount());
        thermometer.disconnect();
        idle(0);
        assertEquals(0, probes.getAdapter().getItemCount());
    }

    @Test
    public void listenersAddedMeanwhileWaitForReadingsAndDropsToBeHandedOut() {
        // The screen listener registers another listener from a separate thread while
        // CoreController is notifying listeners, first on reading delivery and again on
        // disconnect. The test has no assertions: it passes when both notifications finish without
        // throwing.
        startConnected(20, 21, 22, 23, 24, 25);
        final ListenerAdapter late = new ListenerAdapter();
        ListenerAdapter screen = new ListenerAdapter() {
            @Override
            public void onReceiveData(GallelorDevice d, boolean all) {
                registerFromAnotherThread(late);
            }

            @Override
            public void onDisconnected(GallelorDevice d) {
                registerFromAnotherThread(late);
            }
        };
        CoreController.getInstance().registerOnDeviceChangeListener(screen);
        readings(20, 21, 22, 23, 24, 25);
        thermometer.disconnect();
    }

    /** A screen on another thread registers while the listeners are told; this waits a moment for it. */
    private static void registerFromAnotherThread(final ListenerAdapter listener) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                CoreController.getInstance().registerOnDeviceChangeListener(listener);
            }
        };
        thread.start();
        try {
            // join waits at most 200 ms and returns without failing if the registration has not
            // finished by then; an interruption is rethrown unchecked so the calling test fails.
            thread.join(200);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void setupAsksForLocationWhileItMayAndRechecksAfterTheSettings() {
        // Location starts out denied, so opening setup shows a dialog whose positive button asks
        // for permissions.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        list = start();
        list.get().findViewById(R.id.btnAddDevice).performClick();
        ActSetup setup = next(list.get(), ActSetup.class);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // With the rationale flag set, a partial denial (the first permission denied, the second
        // granted) makes setup ask again; the request captured here is that second one.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        answerPermissions(setup, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.PermissionsRequest again = shadowOf(setup).getLastRequestedPermission();
        // With the rationale flag cleared, a further denial does not ask again: the last request
        // stays the same object, and a toast explains the outcome.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false);
        answerPermissions(setup, PackageManager.PERMISSION_DENIED);
        assertSame(again, shadowOf(setup).getLastRequestedPermission());
        assertEquals("Without these permissions no thermometer can be found", ShadowToast.getTextOfLatestToast());

        // In a second setup, the neutral button opens the location settings screen for a result.
        list.get().findViewById(R.id.btnAddDevice).performClick();
        ActSetup second = next(list.get(), ActSetup.class);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        ShadowActivity.IntentForResult settings = shadowOf(second).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // The permission is granted before the result comes back, so setup rechecks and stays open
        // even on RESULT_CANCELED; it keeps scanning, and an advertisement fills in the name.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(second).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertFalse(second.isFinishing());
        new Thermometer("AA:BB:CC:DD:EE:02", "Blaze").advertise();
        idle(0);
        assertEquals("BLAZE", ((EditText) second.findViewById(R.id.edDeviceName)).getText().toString());
    }

    /** Answers the screen's latest permission request as the phone does. */
    private static void answerPermissions(Activity screen, int... results) {
        // The permission request shows up as a started activity with ACTION_REQUEST_PERMISSIONS.
        // Replying with the same names and one result per name, in the same order, delivers the
        // outcome to the screen.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }
}
