package com.taldato.ugc.utils;

import java.io.File;
import java.util.Locale;

public class Utils {

    /**
     * Seconds since the epoch.
     */
    public static long getUnixTimeStamp() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Size of the file in megabytes with one decimal, e.g. "5.5 MB" for 5,767,168 bytes.
     */
    public static String getFormattedVideoSize(String filePath) {
        long bytes = new File(filePath).length();
        return String.format(Locale.getDefault(), "%.1f MB", bytes / 1048576.0);
    }
}
