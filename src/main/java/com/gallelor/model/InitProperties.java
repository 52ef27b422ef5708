/*
 * Plain holder for a probe's starting values: a timestamp, an integer temperature, a Celsius flag,
 * and a hasNotSet flag that Probe.mappingNewValueFrom checks before it replaces the object.
 */
package com.gallelor.model;

public class InitProperties {
    /**
     * Defaults to false, including in the three-argument constructor, so Probe keeps swapping in
     * newer instances until a caller sets this flag to true.
     */
    private boolean hasNotSet;
    private long timeStamp;
    private int temp;
    private boolean isCUnit;

    public boolean isCUnit() {
        return isCUnit;
    }

    public void setCUnit(boolean CUnit) {
        isCUnit = CUnit;
    }

    public InitProperties() {
    }

    public InitProperties(long timeStamp, int temp, boolean isCUnit) {
        this.timeStamp = timeStamp;
        this.temp = temp;
        this.isCUnit = isCUnit;
    }

    public boolean isHasNotSet() {
        return hasNotSet;
    }

    public void setHasNotSet(boolean hasNotSet) {
        this.hasNotSet = hasNotSet;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

}
