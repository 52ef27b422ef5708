/*
 * Plain data holder for one live reading from a device probe. The live probe screen fills a list
 * of these from the database. On each data update for its device, it appends a new one stamped
 * with System.currentTimeMillis and the probe's unit flag.
 */
package com.gallelor.entity;

public class EntLiveData {
    private String deviceAddr;
    /**
     * Zero-based position of the probe in its device's probe list.
     */
    private int probeNumber;
    private int temp;
    private long timeStamp;
    private boolean isCUnit;

    public EntLiveData() {
    }

    /**
     * isCUnit is not set here and stays false until setCUnit is called.
     */
    public EntLiveData(String deviceAddr, int probeNumber, int temp, long timeStamp) {
        this.deviceAddr = deviceAddr;
        this.probeNumber = probeNumber;
        this.temp = temp;
        this.timeStamp = timeStamp;
    }

    public String getDeviceAddr() {
        return deviceAddr;
    }

    public void setDeviceAddr(String deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    public int getProbeNumber() {
        return probeNumber;
    }

    public void setProbeNumber(int probeNumber) {
        this.probeNumber = probeNumber;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isCUnit() {
        return isCUnit;
    }

    public void setCUnit(boolean CUnit) {
        isCUnit = CUnit;
    }

    @Override
    public String toString() {
        return "EntLiveData{" +
                "deviceAddr='" + deviceAddr + '\'' +
                ", probeNumber=" + probeNumber +
                ", temp=" + temp +
                ", timeStamp=" + timeStamp +
                ", isCUnit=" + isCUnit +
                '}';
    }
}
