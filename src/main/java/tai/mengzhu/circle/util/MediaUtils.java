/*
 * Time formatting for media durations; seconds truncate, so 59999 ms is "00:59" and 65000 ms is
 * "01:05".
 */
package tai.mengzhu.circle.util;

import java.util.Locale;

public class MediaUtils {

    /**
     * Formats milliseconds as "mm:ss"; minutes are not wrapped into hours (3725000 ms is "62:05").
     */
    public static String formatTime(long ms) {
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }
}
