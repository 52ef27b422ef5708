/*
 * Drives probe timers from a repeating main-thread tick. start() schedules mTick, which walks the
 * shared device list, takes one second off each running timer and re-posts itself until destroy()
 * removes it. The timers are changed in place on the device objects the caller passed in, so the
 * caller reads the new remaining times from its own list; the listener is only told that something
 * changed. destroy() must be called when the owner goes away, or the tick keeps running.
 */
package com.gallelor.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gallelor.R;
import com.gallelor.model.GallelorDevice;
import com.gallelor.model.GallelorTimer;

import java.util.ArrayList;

/**
 * Counts down, once a second on the main looper, every enabled and unpaused probe timer of the
 * devices it was given. Each tick that changes a device's timers is reported; a timer alerts once
 * PRE_ALARM_SECONDS before its end and once at zero, and then stops.
 */
public class GallelorTimerTracker {
    private static final long TICK_MILLIS = 1000;
    private static final int PRE_ALARM_SECONDS = 60;

    private final Context mContext;
    private final ArrayList<GallelorDevice> mGallelorDevices;
    private final OnGallelorTimerChangedListener mListener;
    /**
     * The main looper runs both the ticks and the listener calls on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            for (GallelorDevice device : mGallelorDevices) {
                tick(device);
            }
            // Re-posting from inside run keeps the loop going; the delay counts from the end of
            // each tick.
            mHandler.postDelayed(this, TICK_MILLIS);
        }
    };

    public interface OnGallelorTimerChangedListener {
        void onChanged(GallelorDevice device);

        void onHadAlert(GallelorDevice device, String message);
    }

    public GallelorTimerTracker(Context context, ArrayList<GallelorDevice> gallelorDevices, OnGallelorTimerChangedListener listener) {
        mContext = context;
        mGallelorDevices = gallelorDevices;
        mListener = listener;
    }

    public void start() {
        // Removing first means repeated start() calls never run two loops, which would count down
        // twice a second.
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, TICK_MILLIS);
    }

    public void destroy() {
        mHandler.removeCallbacks(mTick);
    }

    private void tick(GallelorDevice device) {
        if (device.getProbes() == null) return;
        boolean changed = false;
        for (int i = 0; i < device.getProbes().size(); i++) {
            GallelorTimer timer = device.getProbes().get(i).getGallelorTimer();
            // Disabled and paused timers are skipped and do not mark the device as changed.
            if (!timer.isEnable() || timer.isPause()) continue;
            // The value is clamped at 0, so an enabled timer already at 0 stays at 0 and alerts on
            // this tick; reaching 0 disables it, so it is not ticked again.
            timer.setRemainingTime(Math.max(0, timer.getRemainingTime() - 1));
            changed = true;
            // Probes are numbered from 1 for the user, so index 0 is probe 1; this number replaces
            // "xxx" in the alert text.
            String probeNumber = "" + (i + 1);
            // Example: remaining 1 becomes 0, the finished alert fires and the timer is disabled
            // in the same tick.
            if (timer.getRemainingTime() == 0) {
                mListener.onHadAlert(device, mContext.getString(R.string.timer_finished).replace("xxx", probeNumber));
                timer.setEnable(false);
            } else if (!timer.isAlertPreAlarm() && timer.getRemainingTime() <= PRE_ALARM_SECONDS) {
                timer.setAlertPreAlarm(true);
                mListener.onHadAlert(device, mContext.getString(R.string.timer_pre_alarm).replace("xxx", probeNumber));
            }
        }
        // Each device gets one onChanged per tick, however many of its timers moved.
        if (changed) mListener.onChanged(device);
    }
}
