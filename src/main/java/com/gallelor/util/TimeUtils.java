package com.gallelor.util;

import java.util.Locale;

public class TimeUtils {

    /**
     * Seconds as a clock, for example 125 gives "00:02:05".
     */
    public static String getTimerString(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
