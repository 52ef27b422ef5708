package com.gallelor.controller;

/**
 * What raised an alert: a probe's temperature or a probe's timer.
 */
public enum AlarmType {
    TempAlarm,
    TimerAlarm
}
