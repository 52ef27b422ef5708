/*
 * Lays out fixed-length command packets as 0x55 0xAA, a length byte, a command byte, subclass
 * data, then a checksum. build() fills them in that order, so the checksum sees the data.
 */
package com.gallelor.controller.packet;

/**
 * Build packet for BLE Command request
 */
public abstract class BuildPacket {
    public int mCmd;
    public int mPacketLength;
    public byte[] mBytes;

    public BuildPacket(int cmd, int packetLength) {
        this.mCmd = cmd;
        this.mPacketLength = packetLength;

        this.mBytes = new byte[packetLength];
    }

    public byte[] build() {
        buildStructure();
        setData();
        calculateChecksum();

        return mBytes;
    }

    public void buildStructure() {
        mBytes[0] = 0x55;
        mBytes[1] = (byte) 0xAA;
        // Counts the bytes after the header; an 18-byte packet stores 14.
        mBytes[2] = (byte) (mPacketLength - 4);
        mBytes[3] = (byte) mCmd;
    }

    public abstract void setData();

    public void calculateChecksum() {
        // calculator for checksum
        int sum = 0;
        int i;
        // Sums signed bytes 2 to length-2; the low eight bits kept equal those of an unsigned sum.
        for (i=2; i<(mPacketLength-1); i++)
        {
            sum += mBytes[i];
        }

        mBytes[mPacketLength-1] = (byte) sum;
    }
}
