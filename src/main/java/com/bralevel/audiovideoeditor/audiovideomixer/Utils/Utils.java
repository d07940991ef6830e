/*
 * Static helpers for the player and file screens: they format a duration or byte count for
 * display, strip a path down to its bare file name, and convert between a playback position and a
 * 0 to 100 progress value.
 */
package com.bralevel.audiovideoeditor.audiovideomixer.Utils;

import java.text.DecimalFormat;

public class Utils {
    public static int anInt = 0;
    public static int requestAudioCode = 1991;

    /**
     * Example: 3,725,000 ms is 3,725 s, which gives "1:02:05". 65,000 ms gives "1:05", with
     * minutes unpadded when there are no hours, and 5,000 ms gives "00:05". Milliseconds below a
     * whole second are dropped.
     */
    public static String msToString(long millis) {
        String minuteText;
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        String secondText = "00";
        if (minutes == 0) {
            minuteText = "00";
        } else if (minutes < 10) {
            minuteText = "0" + minutes;
        } else {
            minuteText = "" + minutes;
        }
        if (seconds != 0) {
            if (seconds < 10) {
                secondText = "0" + seconds;
            } else {
                secondText = "" + seconds;
            }
        }
        if (hours > 0) {
            return hours + ":" + minuteText + ":" + secondText;
        } else if (minutes > 0) {
            return minutes + ":" + secondText;
        } else {
            return "00:" + secondText;
        }
    }

    public static String getFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // Picks the largest unit that fits, by taking the floor of log base 1024. For example,
        // 1,572,864 gives 2.06, so 2, and 1,572,864 / 1024² = 1.5, which prints as "1.5 MB".
        int digitGroup = (int) (Math.log10(size) / Math.log10(1024.0d));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024.0d, digitGroup)) + " " + units[digitGroup];
    }

    /**
     * The file name without its folder or extension, e.g. "/sdcard/Music/song.mp3" gives "song". A
     * name with no "." is kept whole, even where a folder above it has one.
     */
    public static String getNameWithoutExtension(String path) {
        int start = path.lastIndexOf("/") + 1;
        int end = path.lastIndexOf(".");
        return path.substring(start, end < start ? path.length() : end);
    }

    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        int currentSeconds = (int) (currentDuration / 1000);
        int totalSeconds = (int) (totalDuration / 1000);
        // Both values are cut to whole seconds before dividing, e.g. 45,900 of 180,000 ms gives 45
        // / 180, so 25.
        return (int) ((double) currentSeconds / totalSeconds * 100.0d);
    }

    public static int progressToTimer(int progress, int totalDuration) {
        int totalSeconds = totalDuration / 1000;
        // The reverse of getProgressPercentage: progress 25 of 180,000 ms gives 180 s × 0.25 = 45,
        // so 45,000 ms. The result is always a whole number of seconds.
        return ((int) (progress / 100.0d * totalSeconds)) * 1000;
    }
}
