/*
 * Checks the byte protocol with the thermometer on its own, with no screens. Packets the app
 * builds must match frames from Thermometer.packet. Probe blocks must decode into Probe objects.
 * ParsePacketData must drop short frames and ignore probe and command-3 packets until the model
 * reply (command 5) arrives.
 */
package com.gallelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallelor.controller.packet.BuildAlarmPacket;
import com.gallelor.controller.packet.BuildTargetTempPacket;
import com.gallelor.controller.packet.ParsePacketData;
import com.gallelor.controller.packet.ProbeParser;
import com.gallelor.model.GallelorDevice;
import com.gallelor.model.Probe;
import com.gallelor.util.StatusRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    @Test
    public void packetsToTheThermometerCarryLengthCommandDataAndChecksum() {
        // Worked frame: command 2 with data 1, 0 gives 0x55 0xAA 3 2 1 0 6. The length byte is 3
        // (the command plus two data bytes), and the checksum is 3+2+1+0 = 6.
        assertArrayEquals(Thermometer.packet(2, 1, 0), new BuildAlarmPacket(true, false).build());
        byte[] targets = new BuildTargetTempPacket(new int[]{300, 0, 0, 0, 0, 65535}, false).build();
        // The expected data is one byte of 1, then the six targets as big-endian 16-bit values.
        // 300 becomes 1, 44 (1*256+44), and 65535 becomes 0xFF, 0xFF.
        assertArrayEquals(Thermometer.packet(1, 1, 1, 44, 0, 0, 0, 0, 0, 0, 0, 0, 0xFF, 0xFF), targets);
    }

    @Test
    public void probeBlocksGiveTargetsNegativeAndUnpluggedReadings() {
        // This is a command-2 block with a leading 0, then three probes of (target, current) as
        // 16-bit pairs. The first probe gets id 3 and Celsius. Its current 0xFFF6 reads as signed
        // -10. The second probe's current 0x7FFF marks it as not active. The third probe is 0x012C
        // = 300 with 25 °C.
        ArrayList<Probe> probes = ProbeParser.parseProbes(2, Thermometer.packet(2, 0,
                0, 70, 0xFF, 0xF6, 0, 0, 0x7F, 0xFF, 0x01, 0x2C, 0, 25));
        assertEquals(3, probes.get(0).getId());
        assertEquals(70, probes.get(0).getTargetTempDevice());
        assertEquals(-10, probes.get(0).getCurrentTemp());
        assertTrue(probes.get(0).isCUnit());
        assertFalse(probes.get(1).isActive());
        assertEquals(300, probes.get(2).getTargetTempDevice());
        assertEquals(25, probes.get(2).getCurrentTemp());
    }

    @Test
    public void shortPacketsAndProbesBeforeTheModelReplyAreIgnored() {
        // The single-element array lets the anonymous listener record the last status that
        // ParsePacketData asked for.
        final int[] status = {ParsePacketData.STATUS_SENDING_REQUEST};
        ParsePacketData parser = new ParsePacketData(new StatusRequest() {
            @Override
            public void onSetStatusRequest(int requestType) {
                status[0] = requestType;
            }
        });
        GallelorDevice device = new GallelorDevice("AA:BB:CC:DD:EE:01", 0, "Grill");
        // A well-formed probe packet arrives before any model reply, so it must leave the device
        // without a probe list.
        parser.parse(device, Thermometer.packet(1, 0, 0, 70, 0, 20, 0, 70, 0, 20, 0, 70, 0, 20));
        assertNull(device.getProbes());
        // These five raw bytes, shorter than the frames built by Thermometer.packet, must not
        // change the request status.
        parser.parse(device, new byte[]{0x55, (byte) 0xAA, 1, 5, 6});
        assertEquals(ParsePacketData.STATUS_SENDING_REQUEST, status[0]);
        // A command-3 packet before the model reply is also ignored, so the battery stays at its
        // initial 0.
        parser.parse(device, Thermometer.packet(3, 90));
        assertEquals(0, device.getBattery());

        // The model reply 0x06 with a probe count of 4 completes the request and sets the number
        // of probes.
        parser.parse(device, Thermometer.packet(5, 0x06, 4));
        assertEquals(ParsePacketData.STATUS_RECEIVED_RESPONSE, status[0]);
        assertEquals(4, device.getNumberProbe());
    }
}
