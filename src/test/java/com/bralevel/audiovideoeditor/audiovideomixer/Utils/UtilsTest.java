/*
 * Checks the shared formatting helpers against fixed inputs: clock text from milliseconds in both
 * Utils and BaseActivity, byte sizes, progress and time conversions, and TrimActivity's track
 * format. The locale is set once, before any test, because the separators depend on it.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Utils;

import static org.junit.Assert.assertEquals;

import com.bralevel.audiovideoeditor.audiovideomixer.Activity.BaseActivity;
import com.bralevel.audiovideoeditor.audiovideomixer.Activity.TrimActivity;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Locale;

/** The time, size and progress rules that the screens show. */
public class UtilsTest {
    /** The formats follow the default locale; a phone in English shows these. */
    @BeforeClass
    public static void english() {
        // Locale.setDefault lasts for the whole JVM, so later tests in the same process also see
        // US English.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void msToStringDropsMillisAndPadsAsDocumentedInBothCopies() {
        // 600999 ms shows as 10:00 because the millis are dropped. A nonzero minute is unpadded
        // (1:05), but zero minutes show as 00 (00:05).
        long[] millis = {3725000, 65000, 5000, 600999, 0};
        String[] texts = {"1:02:05", "1:05", "00:05", "10:00", "00:00"};
        for (int i = 0; i < millis.length; i++) {
            assertEquals(texts[i], Utils.msToString(millis[i]));
            assertEquals(texts[i], BaseActivity.msToString(millis[i]));
        }
    }

    @Test
    public void fileSizeUsesBase1024InBothCopies() {
        long[] sizes = {0, -5, 1023, 1536, 1048576};
        // Zero and negative sizes both give 0, and 1536 = 1.5 × 1024 → 1.5 KB. The comma in 1,023
        // comes from the US locale.
        String[] texts = {"0", "0", "1,023 B", "1.5 KB", "1 MB"};
        for (int i = 0; i < sizes.length; i++) {
            assertEquals(texts[i], Utils.getFileSize(sizes[i]));
            assertEquals(texts[i], BaseActivity.getFileSize(sizes[i]));
        }
    }

    @Test
    public void progressWorksInWholeSeconds() {
        // 45900 ms of 180000 ms becomes 45 s of 180 s, so 45/180 = 25 %.
        assertEquals(25, Utils.getProgressPercentage(45900, 180000));
        // Both times are under a second, so both count as 0 s, and the result is 0; 1 s over 0 s
        // gives Integer.MAX_VALUE.
        assertEquals(0, Utils.getProgressPercentage(500, 900));
        assertEquals(Integer.MAX_VALUE, Utils.getProgressPercentage(1500, 900));
        // 180500 ms counts as 180 s, so 25 % is 45 s, or 45000 ms.
        assertEquals(45000, Utils.progressToTimer(25, 180500));
    }

    @Test
    public void trackFormatPadsMinutesOnlyWithoutHours() {
        // With no hours, true pads minutes to two digits. With hours, 3725000 ms is 1:2:05 and the
        // minutes stay unpadded; 59999 ms truncates to 59 s.
        assertEquals("01:05", TrimActivity.getTimeForTrackFormat(65000, true));
        assertEquals("1:05", TrimActivity.getTimeForTrackFormat(65000, false));
        assertEquals("1:2:05", TrimActivity.getTimeForTrackFormat(3725000, true));
        assertEquals("00:59", TrimActivity.getTimeForTrackFormat(59999, true));
    }
}
