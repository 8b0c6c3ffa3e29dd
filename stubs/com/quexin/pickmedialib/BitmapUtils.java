// A small working stand-in for the pickmedialib bitmap helper (com.quexin.pickmedialib.BitmapUtils),
// written from its callers (TextActivity, GraffitiActivity, EditVideoActivity).
package com.quexin.pickmedialib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class BitmapUtils {

    /** Draws the view into an ARGB_8888 bitmap of its size. */
    public static Bitmap bitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes the bitmap as a PNG (alpha kept) into dir under a unique name; returns its absolute path. */
    public static String saveBitmap(Context ctx, Bitmap bitmap, String dir) {
        File file = new File(dir, k.c() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file.getAbsolutePath();
    }
}
