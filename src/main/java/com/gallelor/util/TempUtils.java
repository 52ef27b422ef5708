/*
 * Converts whole-degree temperatures between Celsius and Fahrenheit and formats them with a degree
 * sign and unit letter. The target unit comes either from PrefUtils for a Context or from an
 * explicit flag. isSrcCUnit tells which unit the input value is already in.
 */
package com.gallelor.util;

import android.content.Context;

public class TempUtils {

    private static final String TAG = "TempUtils";


    public static int getTemp(Context context, int value, boolean isSrcCUnit) {
        if(PrefUtils.getIsCUnit(context)) {
            return isSrcCUnit ? value : convertFToC(value);
        } else {
            return isSrcCUnit ? convertCToF(value) : value;
        }
    }

    public static int getTemp(boolean isCUnit, int value, boolean isSrcCUnit) {
        if(isCUnit) {
            return isSrcCUnit ? value : convertFToC(value);
        } else {
            return isSrcCUnit ? convertCToF(value) : value;
        }
    }

    public static String getTemperatureAndUnit(Context context, int value, boolean isSrcCUnit) {
        // The converted number and the suffix read the same preference, so 100 F with Celsius
        // preferred gives "38°C".
        return getTemp(context, value, isSrcCUnit) + "\u00B0" + getUnitString(PrefUtils.getIsCUnit(context));
    }

    public static int convertFToC(int value) {
        // Rounds to nearest, e.g. 100 F gives 37.78, returned as 38.
        double temp = ((double) value - 32) * 5 / 9;
        return (int) Math.round(temp);
    }


    /**
     * Only an exact uppercase "C" counts as Celsius. A null unit throws.
     */
    public static boolean getCUnit(String unit) {
        return unit.equals("C");
    }


    public static int convertCToF(int value) {
        double temp = value * 9.0 / 5.0 + 32;
        // Truncates toward zero rather than rounding, e.g. 37 C gives 98.6, returned as 98.
        return (int) temp;
    }


    public static String getUnitString(boolean isCUnit)
    {
        return isCUnit ? "C" : "F";
    }
}
