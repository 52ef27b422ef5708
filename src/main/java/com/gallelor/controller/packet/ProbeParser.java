/*
 * Turns a probe packet into three Probe objects from four-byte groups at bytes 5, 9 and 13. Each
 * group holds a target and then a current temperature as 16-bit big-endian values.
 */
package com.gallelor.controller.packet;

import android.util.Log;

import com.bluetooth.le.utils.ByteUtils;
import com.gallelor.model.InitProperties;
import com.gallelor.model.Probe;

import java.util.ArrayList;

public class ProbeParser {
    private static final String TAG = "ProbeParser";


    public static ArrayList<Probe> parseProbes(int indexPacket, byte[] bytes) {
        Log.d(TAG, "bytes[]: " + ByteUtils.toHexString(bytes) + " indexPacket: " + indexPacket);

        ArrayList<Probe> probes = new ArrayList<Probe>();

        // The second probe packet carries probes 3..5
        int idProbe = 0;
        if (indexPacket == 2) {
            idProbe = 3;
        }

        byte byteProbe1[] = {bytes[5], bytes[6], bytes[7], bytes[8]};
        byte byteProbe2[] = {bytes[9], bytes[10], bytes[11], bytes[12]};
        byte byteProbe3[] = {bytes[13], bytes[14], bytes[15], bytes[16]};

        // Unit byte 4 is 0 for Celsius, the same encoding BuildTargetTempPacket writes.
        boolean isCUnit = bytes[4] == 0;

        Probe probe;
        byte[][] tempByteArray = {byteProbe1, byteProbe2, byteProbe3};

        for (byte[] aTempByteArray : tempByteArray) {
            // Parse each probe
            probe = parseProbe(aTempByteArray, isCUnit);
            probe.setId(idProbe);

            probes.add(probe);
            idProbe++;
        }

        return probes;
    }

    private static Probe parseProbe(byte[] tempByte, boolean isCUnit) {
        int temp;

        Probe probe = new Probe();

        // A current reading of 0x7FFF marks the probe inactive; its target is still parsed below.
        if ((tempByte[2] & 0xFF) == 0x7F && (tempByte[3] & 0xFF) == 0xFF) {
            probe.setActive(false);
        } else {
            probe.setActive(true);

            temp = ((tempByte[2] & 0xFF) << 8) + (tempByte[3] & 0xFF);
            // Only a 0xFF high byte is treated as negative: 0xFF 0xF6 gives 65526 - 65536 = -10,
            // while 0x80 0x00 stays 32768.
            if ((tempByte[2] & 0xFF) == 0xFF) {
                temp = temp - 65536;
            }
            probe.setCurrentTemp(temp);
            // Each active reading also stores the time, value and unit as fresh InitProperties
            // with setHasNotSet(true).
            probe.setInitProperties(new InitProperties(System.currentTimeMillis(), temp, isCUnit));
            probe.getInitProperties().setHasNotSet(true);
        }

        temp = ((tempByte[0] & 0xFF) << 8) + (tempByte[1] & 0xFF);
        probe.setTargetTempDevice((tempByte[0] & 0xFF) == 0xFF ? temp - 65536 : temp);
        probe.setCUnit(isCUnit);

        return probe;
    }
}
