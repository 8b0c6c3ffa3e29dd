/*
 * Static helpers for naming output files and deleting files by path.
 */
package tai.mengzhu.circle.util;

import com.quexin.pickmedialib.k;

import java.io.File;

/**
 * Unique file names and file removal.
 */
public class FileNameUtils {

    /**
     * A file-name-safe unique stamp such as "20240501_142530_123_7" (the media library's name helper).
     */
    public static String getFileName() {
        return k.c();
    }

    /**
     * Deletes the file; false when it was not there or could not be removed.
     */
    public static boolean deleteFile(String path) {
        // File.delete also returns false for a non-empty directory.
        return new File(path).delete();
    }
}
