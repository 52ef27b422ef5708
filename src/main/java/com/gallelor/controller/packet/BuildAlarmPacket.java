/*
 * Builds the seven-byte command-2 packet; bytes 4 and 5 carry the mute and snooze flags as 1 or 0.
 */
package com.gallelor.controller.packet;

public class BuildAlarmPacket extends BuildPacket {
    boolean isMute;

    boolean isSnooze;

    public BuildAlarmPacket(boolean _isMute, boolean _isSnooze) {
        super(2, 7);
        this.isMute = _isMute;
        this.isSnooze = _isSnooze;
    }

    @Override
    public void setData() {
        mBytes[4] = (byte) (isMute ? 1 : 0);
        mBytes[5] = (byte) (isSnooze ? 1 : 0);
    }
}
