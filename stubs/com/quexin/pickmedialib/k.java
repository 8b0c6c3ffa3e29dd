// A small working stand-in for the pickmedialib name helper (com.quexin.pickmedialib.k),
// written from its caller (LupinActivity).
package com.quexin.pickmedialib;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class k {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    /** A file-name safe unique name: time stamp plus a per-process counter, e.g. 20240101_120000_123_1. */
    public static String c() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date())
                + "_" + COUNTER.incrementAndGet();
    }
}
