package com.welnorel.jf360camera.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class StrUtils {

    /**
     * A ".MOV" file is saved as ".mp4" so the phone plays it; other names are kept.
     */
    public static String replaceMOV(String path) {
        if (path != null && path.toUpperCase(Locale.US).endsWith(".MOV")) {
            return path.substring(0, path.length() - 4) + ".mp4";
        }
        return path;
    }

    /**
     * Millis of a "yyyy-MM-dd" date, 0 when the text is not one.
     */
    public static long stringToTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The text encoded for a URL query.
     */
    public static String getUTF8String(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * 0 when the text is not a number.
     */
    public static int str2Int(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05".
     */
    public static String formatTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
