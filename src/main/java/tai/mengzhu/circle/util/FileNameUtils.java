package tai.mengzhu.circle.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Unique file names and file removal.
 */
public class FileNameUtils {

    private static int counter;

    /**
     * A file-name-safe stamp such as "20240501_142530_123_7"; the trailing counter keeps two
     * calls in the same millisecond apart.
     */
    public static synchronized String getFileName() {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return time + "_" + counter++;
    }

    /**
     * Deletes the file; false when it was not there or could not be removed.
     */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
