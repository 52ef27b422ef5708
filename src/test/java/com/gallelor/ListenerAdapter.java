/*
 * Alert callbacks append the alarm type and every alert text to public lists in arrival order,
 * while the other callbacks do nothing. Tests therefore subclass it and override only the events
 * they check.
 */
package com.gallelor;

import com.bluetooth.le.FioTBluetoothDevice;
import com.gallelor.controller.AlarmType;
import com.gallelor.controller.CoreController;
import com.gallelor.model.GallelorDevice;

import java.util.ArrayList;

/** Records what CoreController tells its listeners. */
public class ListenerAdapter implements CoreController.OnDeviceChangeListener {
    public final ArrayList<String> alerts = new ArrayList<>();
    public final ArrayList<AlarmType> alarmTypes = new ArrayList<>();

    @Override
    public void onReceiveData(GallelorDevice device, boolean isDataChanged) {
    }

    @Override
    public void onHadAlert(GallelorDevice device, AlarmType alarmType, ArrayList<String> alertList) {
        alarmTypes.add(alarmType);
        alerts.addAll(alertList);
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
