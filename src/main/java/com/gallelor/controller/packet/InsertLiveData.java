/*
 * Saves one live-data row per active probe through the shared SQLiteManager, stamped with the
 * device address, probe id, temperature, unit and the time of the call.
 */
package com.gallelor.controller.packet;

import com.gallelor.database.SQLiteManager;
import com.gallelor.entity.EntLiveData;
import com.gallelor.model.GallelorDevice;
import com.gallelor.model.Probe;

import java.util.ArrayList;

public class InsertLiveData {
    public static void addLiveData(GallelorDevice gallelorDevice, ArrayList<Probe> probes) {
        for (Probe probe : probes) {
            // Probes whose current reading was the 0x7FFF marker are inactive and are skipped.
            if (probe.isActive()) {
                EntLiveData entity = new EntLiveData();
                entity.setDeviceAddr(gallelorDevice.getMacAddr());
                entity.setProbeNumber(probe.getId());
                entity.setTimeStamp(System.currentTimeMillis());
                entity.setTemp(probe.getCurrentTemp());
                entity.setCUnit(probe.isCUnit());
                SQLiteManager.getInstance().addLiveData(entity);
            }
        }
    }
}
