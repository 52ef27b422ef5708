package com.gallelor.util;

public class WordUtil {

    /**
     * The file name without folder and extension, for example "/system/media/Alarm.ogg" gives
     * "Alarm".
     */
    public static String getSoundNameFromPath(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
