/*
 * Turns each device's probe readings into alarm messages. checkAlarm skips inactive probes and
 * probes whose init timestamp is under 3 seconds old, then runs a level check that updates the
 * probe's LevelAlarm. A check returns true only when the level moves into a new state, so repeated
 * readings at the same level stay silent. Normal probes use a pre-alarm band below the target and
 * smoke probes use a min/max range. getAlarmContent maps the level to a string resource and puts
 * the 1-based probe number in place of "xxx".
 */
package com.gallelor.controller;

import android.content.Context;

import com.gallelor.R;
import com.gallelor.model.GallelorDevice;
import com.gallelor.model.LevelAlarm;
import com.gallelor.model.Probe;
import com.gallelor.util.PrefUtils;

import java.util.ArrayList;

/*
Update temperature status to ArrayList<GallelorDevice>
 */

public class GallelorTemperatureTracker {
    private static final String TAG = "GallelorTemperatureTracker";


    /**
     * These are string resource ids, passed to getString in getAlarmContent, not temperatures.
     */
    public static final int TEMPERATURE_LOWER = R.string.TempLowerMinSet,
            TEMPERATURE_IN_RANGE = R.string.TempInRange,
            TEMPERATURE_HIGHER = R.string.TempHigherMaxSet,
            TEMPERATURE_REACH = R.string.TempReach,
            TEMPERATURE_PRE_ALARM_REACH = R.string.TempPreAlarmReach;

    public static ArrayList<String> checkAlarm(Context mContext, GallelorDevice mGallelorDevice) {
        ArrayList<String> listStringAlarmMultiProbeOfDevice = new ArrayList<>();
        if (mGallelorDevice.getProbes() == null) {
            return listStringAlarmMultiProbeOfDevice;
        }
        String stringAlarmOfSingleProbe;
        for (Probe probe : mGallelorDevice.getProbes()) {
            if (probe.isActive()) {
                // check if the connection is new (3s)
                if(System.currentTimeMillis()-probe.getInitProperties().getTimeStamp()<3*1000){
                    continue;
                }

                if (!probe.isSmokeType()) {
                    if (checkAlarmNormalMode(mContext,probe)) {
                        // The probe's position in the list becomes the probe number in the
                        // message.
                        stringAlarmOfSingleProbe = getAlarmContent(mContext,probe,mGallelorDevice.getProbes().indexOf(probe));
                        listStringAlarmMultiProbeOfDevice.add(stringAlarmOfSingleProbe);
                    }
                    continue;
                }
                if (checkAlarmSmokeMode(probe)) {
                    stringAlarmOfSingleProbe = getAlarmContent(mContext,probe,mGallelorDevice.getProbes().indexOf(probe));
                    listStringAlarmMultiProbeOfDevice.add(stringAlarmOfSingleProbe);
                }
            }
        }
        return listStringAlarmMultiProbeOfDevice;
    }

    /*
    Check the temperature for standard meat
    Temperature only with "init" or "target"
     */
    private static boolean checkAlarmNormalMode(Context mContext,Probe probe) {
        // With a target of 70 and a pre-alarm of 5: a reading of 60 sets None, 66 moves None to
        // PreAlarm and alerts, and 67 while in PreAlarm matches the empty branch and stays silent.
        // A reading of 70 moves to Reach and alerts, and a repeat at 72 is silent. A reading in
        // the band after Reach keeps Reach, and only dropping below 65 re-arms the probe.
        int mPreAlarmTemp= PrefUtils.getPreAlarmTemp(mContext);
        if (probe.getCurrentTemp() < probe.getTargetTempDevice()-mPreAlarmTemp) {
            probe.setLevelAlarm(LevelAlarm.None);
        }else if (probe.getLevelAlarm() != LevelAlarm.None && probe.getCurrentTemp() >= probe.getTargetTempDevice()-mPreAlarmTemp &&  probe.getCurrentTemp() < probe.getTargetTempDevice()){
        }else if(probe.getLevelAlarm() == LevelAlarm.None && probe.getCurrentTemp() >= probe.getTargetTempDevice()-mPreAlarmTemp &&  probe.getCurrentTemp() < probe.getTargetTempDevice()){
            probe.setLevelAlarm(LevelAlarm.PreAlarm);
            return true;
        }
        else if (probe.getLevelAlarm() != LevelAlarm.Reach && probe.getCurrentTemp() >= probe.getTargetTempDevice()) {
            probe.setLevelAlarm(LevelAlarm.Reach);
            return true;
        }
        return false;
    }

    /*
    Check the temperature for smoke
    Temperature only with Temperature in Range, high or low
     */
    private static boolean checkAlarmSmokeMode(Probe probe) {
        // With a min of 100 and a max of 150: 90 moves to Lower, 120 to InRange, and 150 or more
        // to Higher; each change alerts once, and a repeat at the same level returns false.
        if (probe.getLevelAlarm() != LevelAlarm.Lower && probe.getCurrentTemp() < probe.getTargetTempMin()) {
            probe.setLevelAlarm(LevelAlarm.Lower);
            return true;
        } else if (probe.getLevelAlarm() != LevelAlarm.InRange && probe.getCurrentTemp() >= probe.getTargetTempMin() && probe.getCurrentTemp() < probe.getTargetTempMax()) {
            probe.setLevelAlarm(LevelAlarm.InRange);
            return true;
        } else if (probe.getLevelAlarm() != LevelAlarm.Higher && probe.getCurrentTemp() >= probe.getTargetTempMax()) {
            probe.setLevelAlarm(LevelAlarm.Higher);
            return true;
        }
        return false;
    }

    private static String getAlarmContent(Context mContext,Probe probe,int num) {
        String alarm = "";
        // The None level yields an empty string, so the message comes out empty.
        switch (probe.getLevelAlarm()) {
            case None:
                alarm = "";
                break;
            case Lower:
                alarm = mContext.getString(TEMPERATURE_LOWER);
                break;
            case InRange:
                alarm = mContext.getString(TEMPERATURE_IN_RANGE);
                break;
            case Reach:
                alarm = mContext.getString(TEMPERATURE_REACH);
                break;
            case PreAlarm:
                alarm = mContext.getString(TEMPERATURE_PRE_ALARM_REACH);
                break;
            case Higher:
                alarm = mContext.getString(TEMPERATURE_HIGHER);
                break;
        }
        // Replaces every "xxx" with the 1-based number, so index 0 becomes "1".
        alarm = alarm.replace("xxx", "" + (num + 1));
        return alarm;
    }
}
