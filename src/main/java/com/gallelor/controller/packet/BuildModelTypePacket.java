/*
 * Builds a five-byte command-5 packet that carries only the header and the checksum.
 */
package com.gallelor.controller.packet;

public class BuildModelTypePacket extends BuildPacket {

    public BuildModelTypePacket() {
        super(5, 5);
    }

    @Override
    public void setData() {

    }
}
