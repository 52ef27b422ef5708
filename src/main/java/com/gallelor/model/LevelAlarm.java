package com.gallelor.model;

/**
 * The last alarm band a probe reached. Smoke probes use Lower, InRange and Higher; other probes use
 * PreAlarm and Reach. None means nothing has been reported yet.
 */
public enum LevelAlarm {
    None,
    Lower,
    InRange,
    Higher,
    Reach,
    PreAlarm
}
