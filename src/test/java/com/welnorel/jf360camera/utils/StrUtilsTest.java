/*
 * Checks three StrUtils text conversions against fixed inputs. A downloaded path has its .MOV
 * ending turned into .mp4, a day text becomes epoch millis, and number text becomes an int; each
 * falls back to 0 on input it cannot use.
 */
package com.welnorel.jf360camera.utils;

import org.junit.Test;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;

/**
 * The text rules that the camera's file list and replies rest on.
 */
public class StrUtilsTest {

    @Test
    public void aDownloadedMovIsSavedUnderAPlayableNameAndOthersKeepTheirs() {
        assertEquals("/d/Bee360/download/V001.mp4", StrUtils.replaceMOV("/d/Bee360/download/V001.MOV"));
        assertEquals("/d/Bee360/download/P001.JPG", StrUtils.replaceMOV("/d/Bee360/download/P001.JPG"));
    }

    @Test
    public void aFileDateBecomesTheMillisOfThatDay() throws Exception {
        // The expected millis come from the same pattern in the JVM's default time zone, so the
        // check holds in any zone the test runs in.
        long day = new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-17").getTime();
        assertEquals(day, StrUtils.stringToTime("2026-12-17"));
        assertEquals(0, StrUtils.stringToTime("error"));
    }

    @Test
    public void theCamerasNumberTextBecomesANumberOrZero() {
        assertEquals(42, StrUtils.str2Int("42"));
        assertEquals(0, StrUtils.str2Int("error"));
        assertEquals(0, StrUtils.str2Int(null));
    }
}
