/*
 * Holds the state of one probe on a device: the current reading, the target temperature reported
 * by the device, range and unit, alarm flags, and nested InitProperties, EstimatingTime and
 * GallelorTimer objects. setActive, setCurrentTemp, setTargetTempDevice and mappingNewValueFrom
 * each move the previous value into a matching old field before storing the new one.
 * checkProbeDidChange compares each pair to tell whether the most recent update changed anything.
 * wantedTargetTempDevice starts at -1 and is filled once from the first mapped reading, and
 * GallelorDevice.didGetAllProbeData depends on that.
 */
package com.gallelor.model;

import android.util.Log;

public class Probe {
    private static final String TAG = "Probe";
    private int id;
    private boolean isActive, isOldActive;
    private String foodNameId;
    private String foodType;
    private int currentTemp, oldCurrentTemp;
    private int targetTempDevice, oldTargetTempDevice;
    /**
     * -1 means no value yet. mappingNewValueFrom fills this field only while it is -1, and
     * didGetAllProbeData counts any negative value as missing, so setting -1 again lets the next
     * reading refill it.
     */
    private int wantedTargetTempDevice = -1;
    private int targetTempMin, targetTempMax;
    private boolean isSmokeType, isCUnit, isAlarmActive;
    private LevelAlarm levelAlarm       = LevelAlarm.None;
    /**
     * A new instance has hasNotSet false, so the first mappingNewValueFrom replaces it with the
     * incoming probe's object.
     */
    private InitProperties initProperties = new InitProperties();
    private EstimatingTime estimatingTime = new EstimatingTime();
    private GallelorTimer gallelorTimer       = new GallelorTimer();

    private int historyMasterId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Calling this twice with the same value leaves old equal to new, so checkProbeDidChange then
     * reports no change in active state.
     */
    public void setActive(boolean active) {
        isOldActive = isActive;
        isActive = active;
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

    public int getCurrentTemp() {
        return currentTemp;
    }

    /**
     * Example: setCurrentTemp(70) and then setCurrentTemp(72) leave old 70 and current 72, which
     * counts as a change; a further setCurrentTemp(72) makes old 72, which does not.
     */
    public void setCurrentTemp(int currentTemp) {
        this.oldCurrentTemp = this.currentTemp;
        this.currentTemp = currentTemp;
    }

    public int getTargetTempDevice() {
        return targetTempDevice;
    }

    public void setTargetTempDevice(int targetTempDevice) {
        this.oldTargetTempDevice = this.targetTempDevice;
        this.targetTempDevice = targetTempDevice;
    }

    public int getWantedTargetTempDevice() {
        return wantedTargetTempDevice;
    }

    public void setWantedTargetTempDevice(int wantedTargetTempDevice) {
        this.wantedTargetTempDevice = wantedTargetTempDevice;
    }

    public int getTargetTempMin() {
        return targetTempMin;
    }

    public void setTargetTempMin(int targetTempMin) {
        this.targetTempMin = targetTempMin;
    }

    public int getTargetTempMax() {
        return targetTempMax;
    }

    public void setTargetTempMax(int targetTempMax) {
        this.targetTempMax = targetTempMax;
    }

    public boolean isSmokeType() {
        return isSmokeType;
    }

    public void setSmokeType(boolean smokeType) {
        isSmokeType = smokeType;
    }

    public boolean isAlarmActive() {
        return isAlarmActive;
    }

    public void setAlarmActive(boolean alarmActive) {
        isAlarmActive = alarmActive;
    }

    public InitProperties getInitProperties() {
        return initProperties;
    }

    public void setInitProperties(InitProperties initProperties) {
        this.initProperties = initProperties;
    }

    public LevelAlarm getLevelAlarm() {
        return levelAlarm;
    }

    public void setLevelAlarm(LevelAlarm levelAlarm) {
        this.levelAlarm = levelAlarm;
    }

    public EstimatingTime getEstimatingTime() {
        return estimatingTime;
    }

    public void setEstimatingTime(EstimatingTime estimatingTime) {
        this.estimatingTime = estimatingTime;
    }

    public GallelorTimer getGallelorTimer() {
        return gallelorTimer;
    }

    public void setGallelorTimer(GallelorTimer gallelorTimer) {
        this.gallelorTimer = gallelorTimer;
    }

    public int getHistoryMasterId() {
        return historyMasterId;
    }

    public void setHistoryMasterId(int historyMasterId) {
        this.historyMasterId = historyMasterId;
    }

    public boolean isCUnit() {
        return isCUnit;
    }

    public void setCUnit(boolean CUnit) {
        isCUnit = CUnit;
    }

    /**
     * The old fields are shifted first, so the comparison in checkProbeDidChange is against the
     * values from just before this call. Only active state, current temperature, device target and
     * unit are copied; id, food fields, min/max, alarm state, timers and history id are kept.
     */
    public void mappingNewValueFrom(Probe probe){
        this.isOldActive = this.isActive;
        this.oldCurrentTemp = this.currentTemp;
        this.oldTargetTempDevice = this.targetTempDevice;

        this.isActive       = probe.isActive;
        this.currentTemp    = probe.currentTemp;
        this.targetTempDevice = probe.targetTempDevice;
        this.isCUnit = probe.isCUnit;
        // The incoming probe's InitProperties object is taken by reference, not copied. Once an
        // object with hasNotSet true is in place, later readings stop replacing it.
        if(!this.initProperties.isHasNotSet()){
            this.initProperties = probe.getInitProperties();
        }
        // Example: wanted is -1 and the incoming target is 85, so wanted becomes 85; on a later
        // reading with target 90, wanted stays 85.
        if(this.wantedTargetTempDevice == -1){
            this.wantedTargetTempDevice = probe.getTargetTempDevice();
            Log.d(TAG, "mappingNewValueFrom: wantedTargetTempDevice: " + this.wantedTargetTempDevice);

        }
    }

    /**
     * Reports only the change made by the latest set or mapping. Before any update the old fields
     * hold 0 and false, so a first reading with a nonzero temperature or an active probe counts as
     * a change.
     */
    public boolean checkProbeDidChange(){
        boolean  isCurrentTempChange     = (currentTemp != oldCurrentTemp);
        boolean isActiveChange            = (isActive != isOldActive  );
        boolean isTargetTempDeviceChange  = (targetTempDevice != oldTargetTempDevice);
        return isCurrentTempChange || isActiveChange || isTargetTempDeviceChange;
    }

    @Override
    public String toString() {
        // Id, unit, alarm flags, level alarm, init properties and history id are left out of this
        // text.
        return "Probe{" +
                "isActive=" + isActive +
                ", foodNameId='" + foodNameId + '\'' +
                ", foodType='" + foodType + '\'' +
                ", currentTemp=" + currentTemp +
                ", targetTempDevice=" + targetTempDevice +
                ", wantedTargetTempDevice=" + wantedTargetTempDevice +
                ", targetTempMin=" + targetTempMin +
                ", targetTempMax=" + targetTempMax +
                ", isSmokeType=" + isSmokeType +
                ", remainingTime=" + estimatingTime +
                ", gallelorTimer=" + gallelorTimer +
                '}';
    }
}
