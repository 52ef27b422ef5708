/*
 * Keeps the device's probe list in step with parsed probe packets: the first call creates empty
 * probes, and later calls copy new values onto probes with matching ids.
 */
package com.gallelor.controller.packet;

import android.util.Log;

import com.gallelor.model.GallelorDevice;
import com.gallelor.model.Probe;

import java.util.ArrayList;

public class MappingProbe {
    private static final String TAG = "MappingProbe";

    public static void mappingProbe(GallelorDevice gallelorDevice, ArrayList<Probe> probes) {
        // With no list yet, numberProbe probes with ids 0 to n-1 are created and the parsed probes
        // are not applied; their values land from the next packet on.
        if (gallelorDevice.getProbes() == null) {
            Log.d(TAG, "gallelorDevice == null");
            gallelorDevice.setProbes(new ArrayList<Probe>());
            // Setup new probes
            for (int i = 0; i < gallelorDevice.getNumberProbe(); i++) {
                Probe probe = new Probe();
                probe.setId(i);
                gallelorDevice.getProbes().add(probe);
            }
        } else {
            Log.d(TAG, "updateNewValue");
            updateNewValue(gallelorDevice, probes);
        }
    }

    private static void updateNewValue(GallelorDevice gallelorDevice, ArrayList<Probe> probes) {
        for (Probe probeOld : gallelorDevice.getProbes()) {
            // Lookup & update new value
            for (Probe probeNew : probes) {
                // Matching is by id; parsed probes with no existing id, such as ids 3 to 5 when
                // numberProbe is 3, are dropped.
                if (probeOld.getId() == probeNew.getId()) {
                    probeOld.mappingNewValueFrom(probeNew);
                    break;
                }
            }
        }
    }
}
