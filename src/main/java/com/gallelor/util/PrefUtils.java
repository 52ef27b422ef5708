/*
 * Each setting has a static getter and setter that go through getPref, which opens the single
 * private preferences file. Getters return a fixed default when nothing is stored. The "choosing"
 * and "set up" values carry a device address, probe number, type or name from one screen to the
 * next, so the reader must run after the writer.
 */
package com.gallelor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and the values screens hand to each other, in one SharedPreferences file.
 */
public class PrefUtils {
    /**
     * Renaming the file or any key below would make values already stored on a device unreachable.
     */
    private static final String PREF_NAME = "gallelor_pref";

    /**
     * The device and probe the user has picked, read by the screen opened next.
     */
    private static final String CHOOSING_DEVICE_ADDR = "choosing_device_addr";
    private static final String CHOOSING_PROBE_NUMBER = "choosing_probe_number";
    private static final String IS_C_UNIT = "is_c_unit";
    private static final String PRE_ALARM_TEMP = "pre_alarm_temp";
    private static final String SELECTED_SOUND_PATH = "selected_sound_path";
    private static final String SELECTED_LANGUAGE = "selected_language";
    private static final String USE_CASE_PROBE_HINT = "use_case_probe_hint";
    /**
     * Values gathered during the setup steps for the thermometer being added.
     */
    private static final String DEVICE_ADDR_SET_UP = "device_addr_set_up";
    private static final String DEVICE_TYPE_SET_UP = "device_type_set_up";
    private static final String DEVICE_NAME_SET_UP = "device_name_set_up";

    private static SharedPreferences getPref(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getChoosingDeviceAddr(Context context) {
        // Returns "" when no device has been chosen yet.
        return getPref(context).getString(CHOOSING_DEVICE_ADDR, "");
    }

    public static void putChoosingDeviceAddr(Context context, String addr) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // get right after sees the new address.
        getPref(context).edit().putString(CHOOSING_DEVICE_ADDR, addr).apply();
    }

    public static int getChoosingProbeNumber(Context context) {
        // Returns 0 when nothing is stored, which cannot be told apart from a stored 0.
        return getPref(context).getInt(CHOOSING_PROBE_NUMBER, 0);
    }

    public static void putChoosingProbeNumber(Context context, int probeNumber) {
        getPref(context).edit().putInt(CHOOSING_PROBE_NUMBER, probeNumber).apply();
    }

    /**
     * Celsius unless the user switched to Fahrenheit.
     */
    public static boolean getIsCUnit(Context context) {
        return getPref(context).getBoolean(IS_C_UNIT, true);
    }

    public static void putIsCUnit(Context context, boolean isCUnit) {
        getPref(context).edit().putBoolean(IS_C_UNIT, isCUnit).apply();
    }

    /**
     * Degrees below the target at which the pre-alarm comes, 5 until the user chooses.
     */
    public static int getPreAlarmTemp(Context context) {
        return getPref(context).getInt(PRE_ALARM_TEMP, 5);
    }

    public static void putPreAlarmTemp(Context context, int degrees) {
        getPref(context).edit().putInt(PRE_ALARM_TEMP, degrees).apply();
    }

    /**
     * Empty until a sound is chosen; SoundController then stores its first bundled sound.
     */
    public static String getSelectedSoundPath(Context context) {
        return getPref(context).getString(SELECTED_SOUND_PATH, "");
    }

    public static void putSelectedSoundPath(Context context, String path) {
        getPref(context).edit().putString(SELECTED_SOUND_PATH, path).apply();
    }

    /**
     * 0 English, 1 Simplified Chinese, 2 German.
     */
    public static int getSelectedLanguage(Context context) {
        return getPref(context).getInt(SELECTED_LANGUAGE, 0);
    }

    public static void putSelectedLanguage(Context context, int language) {
        getPref(context).edit().putInt(SELECTED_LANGUAGE, language).apply();
    }

    public static boolean isShowedUseCaseProbeHint(Context context) {
        // Returns false until putUseCaseProbeHint(true) has been called once.
        return getPref(context).getBoolean(USE_CASE_PROBE_HINT, false);
    }

    public static void putUseCaseProbeHint(Context context, boolean isShowed) {
        getPref(context).edit().putBoolean(USE_CASE_PROBE_HINT, isShowed).apply();
    }

    public static String getDeviceAddrSetUp(Context context) {
        // Returns "" until a setup step stores an address; the name getter below behaves the same
        // way.
        return getPref(context).getString(DEVICE_ADDR_SET_UP, "");
    }

    public static void putDeviceAddrSetUp(Context context, String addr) {
        getPref(context).edit().putString(DEVICE_ADDR_SET_UP, addr).apply();
    }

    public static int getDeviceTypeSetUp(Context context) {
        // Returns 0 when nothing is stored.
        return getPref(context).getInt(DEVICE_TYPE_SET_UP, 0);
    }

    public static void putDeviceTypeSetUp(Context context, int type) {
        getPref(context).edit().putInt(DEVICE_TYPE_SET_UP, type).apply();
    }

    public static String getDeviceNameSetUp(Context context) {
        return getPref(context).getString(DEVICE_NAME_SET_UP, "");
    }

    public static void putDeviceNameSetUp(Context context, String name) {
        getPref(context).edit().putString(DEVICE_NAME_SET_UP, name).apply();
    }
}
