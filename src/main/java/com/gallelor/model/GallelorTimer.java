package com.gallelor.model;

/**
 * A probe's countdown in seconds. GallelorTimerTracker counts it down while it is enabled and not
 * paused; alertPreAlarm is set once the alert before the end has been given.
 */
public class GallelorTimer {
    private int remainingTime;
    private boolean enable, pause, alertPreAlarm;

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public boolean isAlertPreAlarm() {
        return alertPreAlarm;
    }

    public void setAlertPreAlarm(boolean alertPreAlarm) {
        this.alertPreAlarm = alertPreAlarm;
    }

    @Override
    public String toString() {
        return "GallelorTimer{remainingTime=" + remainingTime + ", enable=" + enable + ", pause=" + pause + '}';
    }
}
