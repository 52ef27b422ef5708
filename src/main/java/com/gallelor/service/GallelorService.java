/*
 * Runs as a started service that listens to CoreController for the whole app. Only onHadAlert
 * acts: the controller's showing-alarm flag gates it, so one alert at a time plays the sound and
 * opens the alarm dialog. The other device events are received and ignored. The listener is
 * removed again in onDestroy.
 */
package com.gallelor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bluetooth.le.FioTBluetoothDevice;
import com.gallelor.controller.AlarmType;
import com.gallelor.controller.CoreController;
import com.gallelor.controller.SoundController;
import com.gallelor.dialog.ActDialogAlarm;
import com.gallelor.model.GallelorDevice;

import java.util.ArrayList;

/**
 * Brings CoreController's alerts to the user, whichever screen is open: unless an alarm is already
 * showing, it plays the selected sound and shows the messages in ActDialogAlarm.
 */
public class GallelorService extends Service implements CoreController.OnDeviceChangeListener {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registered on each start, once: a later CoreController.init replaces the listener list.
        CoreController coreController = CoreController.getInstance(this);
        // Removing first keeps a repeated onStartCommand from adding this service to the list a
        // second time.
        coreController.unregisterOnDeviceChangeListener(this);
        coreController.registerOnDeviceChangeListener(this);
        // START_STICKY asks the system to recreate the service after it is killed, and
        // onStartCommand then registers it again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Without this the controller would keep calling a destroyed service.
        CoreController.getInstance(this).unregisterOnDeviceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only ever started.
        return null;
    }

    @Override
    public void onHadAlert(GallelorDevice device, AlarmType alarmType, ArrayList<String> alertList) {
        CoreController coreController = CoreController.getInstance(this);
        // An alert that arrives while the dialog is up is dropped, not queued. AlarmTest shows the
        // flag is clear again after OK is pressed in ActDialogAlarm.
        if (coreController.isShowingAlarm()) return;
        coreController.setShowingAlarm(true);
        SoundController.getInstance(this).playSelectedSound();

        Intent intent = new Intent(this, ActDialogAlarm.class);
        // Required because the activity is started from a Service context, which has no task of
        // its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("deviceAddr", device.getMacAddr());
        // A copy, so later changes the controller makes to its own list do not reach the extra.
        intent.putStringArrayListExtra("messages", new ArrayList<>(alertList));
        startActivity(intent);
    }

    @Override
    public void onReceiveData(GallelorDevice device, boolean isDataChanged) {
    }

    @Override
    public void onTimerUpdate(GallelorDevice device) {
    }

    @Override
    public void onFoundNewDevice(FioTBluetoothDevice bluetoothDevice) {
    }

    @Override
    public void onDisconnected(GallelorDevice device) {
    }
}
