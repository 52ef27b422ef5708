/*
 * Plain data holder for one stored temperature reading of a history session, tied to its session
 * by historyMasterId. The history screen charts and exports a list of these, converting temp
 * through TempUtils with the isCUnit flag.
 */
package com.gallelor.entity;

public class EntHistoryChild {
    private int historyMasterId;
    private int temp;
    private long timeStamp;
    private boolean isCUnit;

    public boolean isCUnit() {
        return isCUnit;
    }

    public void setCUnit(boolean CUnit) {
        isCUnit = CUnit;
    }

    public EntHistoryChild() {
    }

    /**
     * The int timeStamp is widened into the long field, and isCUnit stays false until setCUnit is
     * called.
     */
    public EntHistoryChild(int historyMasterId, int temp, int timeStamp) {
        this.historyMasterId = historyMasterId;
        this.temp = temp;
        this.timeStamp = timeStamp;
    }

    public int getHistoryMasterId() {
        return historyMasterId;
    }

    public void setHistoryMasterId(int historyMasterId) {
        this.historyMasterId = historyMasterId;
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

    @Override
    public String toString() {
        return "EntHistoryChild{" +
                "historyMasterId=" + historyMasterId +
                ", temp=" + temp +
                ", timeStamp=" + timeStamp +
                '}';
    }
}
