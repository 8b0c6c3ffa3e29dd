// A small working stand-in for the pickmedialib file helper (com.quexin.pickmedialib.j),
// written from its caller (LupinActivity).
package com.quexin.pickmedialib;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class j {

    /** Copies src to dst, replacing dst. */
    public static void b(String src, String dst) {
        try {
            Files.copy(Paths.get(src), Paths.get(dst), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Deletes the file at path. */
    public static void d(String path) {
        new File(path).delete();
    }
}
