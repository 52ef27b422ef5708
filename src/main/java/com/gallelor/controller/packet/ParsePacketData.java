/*
 * Dispatches received packets by the command byte at index 3. Commands 1 and 2 carry probe
 * readings that update the device's probes and go to the database. Commands 3 and 5 carry device
 * info, and a command-5 reply is also reported to the StatusRequest.
 */
package com.gallelor.controller.packet;

import android.util.Log;

import com.gallelor.model.GallelorDevice;
import com.gallelor.model.Probe;
import com.gallelor.util.StatusRequest;

import java.util.ArrayList;

/**
 * For parsing byte packet
 */
public class ParsePacketData {
    private static final String TAG = "ParsePacketData";
    /**
     * Request states for the StatusRequest; parse itself only reports STATUS_RECEIVED_RESPONSE.
     */
    public static final int STATUS_NON_SEND_REQUEST = 0;
    public static final int STATUS_SENDING_REQUEST = 1;
    public static final int STATUS_RECEIVED_RESPONSE = 2;

    /**
     * Each minimum is one past the highest index read: byte 3 for the header, 16 for probes, 6 for
     * info 1 and 5 for info 2.
     */
    private static final int MIN_HEADER_LENGTH = 4;
    private static final int MIN_PROBE_PACKET_LENGTH = 17;
    private static final int MIN_DEVICE_INFO1_LENGTH = 7;
    private static final int MIN_DEVICE_INFO2_LENGTH = 6;

    private StatusRequest statusRequest;

    public ParsePacketData(StatusRequest statusRequest) {
        this.statusRequest = statusRequest;
    }

    public void parse(GallelorDevice gallelorDevice, byte[] bytes) {
        if (bytes == null || bytes.length < MIN_HEADER_LENGTH) {
            Log.d(TAG, "parse: packet too short");
            return;
        }

        // Masking keeps command bytes of 0x80 and above positive, so they fall to the default
        // case.
        int indexPacket = bytes[3] & 0xFF;

        Log.d(TAG, "parse: index: " + indexPacket);

        switch (indexPacket) {
            case 1:
            case 2:
                // Probe packets are ignored until the probe count is positive, which a command-5
                // reply sets.
                if (gallelorDevice.getNumberProbe() > 0 && bytes.length >= MIN_PROBE_PACKET_LENGTH) {
                    ArrayList<Probe> probes = ProbeParser.parseProbes(indexPacket, bytes);

                    MappingProbe.mappingProbe(gallelorDevice, probes);

                    InsertLiveData.addLiveData(gallelorDevice, probes);
                }
                break;
            case 3:
                if (bytes.length >= MIN_DEVICE_INFO1_LENGTH) {
                    DeviceAttributeParser.parseDeviceInfo1(gallelorDevice, bytes);
                }
                break;
            case 5:
                if (bytes.length < MIN_DEVICE_INFO2_LENGTH) {
                    break;
                }
                DeviceAttributeParser.parseDeviceInfo2(gallelorDevice, bytes);
                // Command 5 is what BuildModelTypePacket sends, so this marks its reply as
                // received.
                statusRequest.onSetStatusRequest(STATUS_RECEIVED_RESPONSE);

                break;
            default:
                break;
        }

        if (gallelorDevice.getProbes() == null) {
            gallelorDevice.setMute(gallelorDevice.isMute());
        }

    }
}
