package com.gallelor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTime {

    /**
     * Date and time of day, for example "17/12/2026 08:30".
     */
    public static String convertDateTime(long millis) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date(millis));
    }

    /**
     * Time of day, for example "08:30:15", for chart labels.
     */
    public static String convertTimeFromMillisecond(long millis) {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
