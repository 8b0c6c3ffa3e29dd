/*
 * Static media-store helpers. insertVideo publishes a saved file through the media scanner,
 * deleteFromMediaStore removes its rows by path, and deleteFile removes the file itself.
 */
package tai.mengzhu.circle.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Registers saved videos with the system media store and removes them again.
 */
public class MediaStoreHelper {

    /**
     * Hands the mp4 at path to the media scanner, which adds it to the video collection. (Since
     * Android 10 an app may not insert a row with its own _data path.)
     */
    public static void insertVideo(Context context, String path) {
        // scanFile runs asynchronously and no callback is given here, so the row may not exist yet
        // when this method returns.
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"video/mp4"}, null);
    }

    /**
     * Deletes the video row whose file is path; returns the number of rows removed.
     */
    public static int deleteFromMediaStore(Context context, String path) {
        Uri collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        int removed = 0;
        // Row by row through each item's uri: not every media provider takes a selection on the
        // whole collection (Robolectric's throws when it matches nothing).
        try (Cursor cursor = context.getContentResolver().query(collection, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=?", new String[]{path}, null)) {
            // A null cursor or no match leaves removed at 0, and try-with-resources skips closing
            // a null resource. The path must equal the stored _data value exactly.
            while (cursor != null && cursor.moveToNext()) {
                // Each row is deleted through its own id uri, such as the collection uri with /42
                // appended, and the counts are summed.
                removed += context.getContentResolver().delete(ContentUris.withAppendedId(collection, cursor.getLong(0)), null, null);
            }
        }
        return removed;
    }

    /**
     * Deletes the file itself.
     */
    public static boolean deleteFile(Context context, String path) {
        return FileNameUtils.deleteFile(path);
    }
}
