// A small working stand-in for the pickmedialib media-store helper (com.quexin.pickmedialib.m),
// written from its caller (LupinActivity).
package com.quexin.pickmedialib;

import android.content.Context;
import android.media.MediaScannerConnection;

public class m {

    /** Registers the file at path with the media store. */
    public static void l(Context ctx, String path) {
        MediaScannerConnection.scanFile(ctx, new String[]{path}, null, null);
    }
}
