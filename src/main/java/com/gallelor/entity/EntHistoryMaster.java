/*
 * Plain data holder for one recorded cooking session: the device, food, target temperature, probe
 * and a user note. The history screen loads one by id and parses targetTemperature and probeNumber
 * with Integer.valueOf, so those two strings must hold decimal integers. After a note is saved,
 * the screen writes the new note back into this object.
 */
package com.gallelor.entity;

public class EntHistoryMaster {
    private int id;
    private String deviceAddress;
    private String foodNameId;
    private String foodType;
    private String targetTemperature;
    private String timeStamp;
    private String totalTime;
    /**
     * Zero-based index kept as text; the history screen shows it plus one, so "0" appears as probe
     * 1.
     */
    private String probeNumber;
    /**
     * May be null or empty; the CSV export quotes it when it holds a comma, quote or line break.
     */
    private String note;
    /**
     * Read together with targetTemperature and with each reading's temp when they are formatted
     * for display.
     */
    private boolean isCUnit;

    public boolean isCUnit() {
        return isCUnit;
    }

    public void setCUnit(boolean CUnit) {
        isCUnit = CUnit;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getFoodNameId() {
        return foodNameId;
    }

    public void setFoodNameId(String foodNameId) {
        this.foodNameId = foodNameId;
    }

    public String getFoodType() {
        return foodType;
    }

    public void setFoodType(String foodType) {
        this.foodType = foodType;
    }

    public String getTargetTemperature() {
        return targetTemperature;
    }

    public void setTargetTemperature(String targetTemperature) {
        this.targetTemperature = targetTemperature;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getProbeNumber() {
        return probeNumber;
    }

    public void setProbeNumber(String probeNumber) {
        this.probeNumber = probeNumber;
    }

    @Override
    public String toString() {
        // isCUnit is not part of this text.
        return "EntHistoryMaster{" +
                "id=" + id +
                ", deviceAddress='" + deviceAddress + '\'' +
                ", foodNameId='" + foodNameId + '\'' +
                ", foodType='" + foodType + '\'' +
                ", targetTemperature='" + targetTemperature + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", totalTime='" + totalTime + '\'' +
                ", probeNumber='" + probeNumber + '\'' +
                ", note='" + note + '\'' +
                '}';
    }
}
