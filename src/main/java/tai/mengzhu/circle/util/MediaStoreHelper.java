package tai.mengzhu.circle.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * Registers saved videos with the system media store and removes them again.
 */
public class MediaStoreHelper {

    /**
     * Adds a row for the mp4 at path to the video collection and returns its uri.
     */
    public static Uri insertVideo(Context context, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.DATA, path);
            return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        // From Android 10 the media store refuses _data: the row gets a copy of the file instead.
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
        Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            Files.copy(new File(path).toPath(), out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return uri;
    }

    /**
     * Deletes the video row whose file is path; returns the number of rows removed.
     */
    public static int deleteFromMediaStore(Context context, String path) {
        return context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?", new String[]{path});
    }

    /**
     * Deletes the file itself.
     */
    public static boolean deleteFile(Context context, String path) {
        return FileNameUtils.deleteFile(path);
    }
}
