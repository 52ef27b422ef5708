/*
 * Estimates, for each active probe, the minutes left to its target temperature by a straight line
 * from its first recorded reading, and formats that estimate as text.
 */
package com.gallelor.controller;

import android.content.Context;
import android.util.Log;

import com.gallelor.R;
import com.gallelor.model.GallelorDevice;
import com.gallelor.model.Probe;
import com.gallelor.util.TempUtils;

public class RemainingTimeController {
    private static final String TAG = "RemainingTimeController";

    /**
     * If a probe has not risen since its first reading, its old remaining time is kept and it is
     * only marked as not increasing.
     */
    public static void estimate(Context context, GallelorDevice gallelorDevice) {
        if (gallelorDevice.getProbes() == null) return;
        for (Probe probe : gallelorDevice.getProbes()) {
            if (!probe.isActive()) continue;

            // The first reading is converted with the unit recorded with it. Current and target
            // use the probe's present unit.
            boolean isFirstUnit = probe.getInitProperties().isCUnit();
            boolean isCUnit = probe.isCUnit();

            double firstTemp = TempUtils.getTemp(context, probe.getInitProperties().getTemp(), isFirstUnit);
            double currentTemp = TempUtils.getTemp(context, probe.getCurrentTemp(), isCUnit);
            double targetTemp = TempUtils.getTemp(context, probe.getTargetTempDevice(), isCUnit);

            Log.d(TAG, "estimate: firstTemp= " + firstTemp + ", firstTime = " + probe.getInitProperties().getTimeStamp());
            Log.d(TAG, "estimate: currentTemp= " + currentTemp + ", currentTime = " + System.currentTimeMillis());


            double distanceTemp = targetTemp - currentTemp;
            // Whole minutes, truncated. Less than one minute gives 0, which makes the estimate 0.
            long times = (System.currentTimeMillis() - probe.getInitProperties().getTimeStamp()) / 1000 / 60;
            double increaseTemp = currentTemp - firstTemp;
            Log.d(TAG, "estimate: tempDiff " + increaseTemp);
            if (increaseTemp > 0) {
                probe.getEstimatingTime().setDidTempIncrease(true);
                // Example: a probe that went from 20 to 50 degrees in 10 minutes, with a target of
                // 80, gives round(30 * 10 / 30) = 10. A probe already past its target gets a
                // negative value.
                int remainingTimes = (int) Math.round(distanceTemp * times / increaseTemp);
                probe.getEstimatingTime().setRemainingTime(remainingTimes);
            } else {
                probe.getEstimatingTime().setDidTempIncrease(false);
            }

        }
    }

    /**
     * Any value of 1 or less, including 0 or a negative value, shows "<1"; anything above 90 shows
     * ">90".
     */
    public static String getRemainingTime(Context context, Probe probe) {
        Log.d(TAG, "getRemainingTime: " + probe.getEstimatingTime().getRemainingTime());
        // Until estimate has seen a rise, the calculating text is shown, whatever number is
        // stored.
        if (!probe.getEstimatingTime().isDidTempIncrease())
            return context.getString(R.string.calculating);
        else if (probe.getEstimatingTime().getRemainingTime() > 90)
            return ">90 " + context.getString(R.string.minute);
        else if (probe.getEstimatingTime().getRemainingTime() <= 1)
            return "<1 " + context.getString(R.string.minute);
        // A stored 15 gives "<15 " followed by the minute string.
        return "<" + probe.getEstimatingTime().getRemainingTime() + " " + context.getString(R.string.minute);
    }

}
