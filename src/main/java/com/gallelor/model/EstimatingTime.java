package com.gallelor.model;

/**
 * Estimated minutes until a probe reaches its target. The estimate only holds once the temperature
 * has risen since the probe's start.
 */
public class EstimatingTime {
    private int remainingTime;
    private boolean didTempIncrease;

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public boolean isDidTempIncrease() {
        return didTempIncrease;
    }

    public void setDidTempIncrease(boolean didTempIncrease) {
        this.didTempIncrease = didTempIncrease;
    }

    @Override
    public String toString() {
        return "EstimatingTime{remainingTime=" + remainingTime + ", didTempIncrease=" + didTempIncrease + '}';
    }
}
