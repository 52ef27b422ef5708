/*
 * Builds the 18-byte command-1 packet: byte 4 is 0 for Celsius and 1 otherwise, followed by six
 * target temperatures.
 */
package com.gallelor.controller.packet;

public class BuildTargetTempPacket extends BuildPacket {
    public int[] targetTemps;
    public boolean isCUnit;

    public BuildTargetTempPacket(int[] _targetTemps, boolean _isCUnit) {
        super(1, 18);// with cmd 1 & packet total length 18
        targetTemps = _targetTemps;
        isCUnit = _isCUnit;
    }

    @Override
    public void setData() {
        mBytes[4] = (byte) (isCUnit ? 0 : 1);

        int k = 0;
        // i runs 5, 7 … 15, writing six big-endian pairs, so targetTemps needs at least six
        // values.
        for (int i = 5; i <= 16; i += 2) {
            mBytes[i] = (byte) ((targetTemps[k] & 0xFF00) >> 8);
            mBytes[i + 1] = (byte) (targetTemps[k] & 0x00FF);

            k++;
        }
    }
}
