// A small working stand-in for the ffmpeg library's media-info call (Jni.b), written from its
// callers (TextActivity, GraffitiActivity, EditVideoActivity): it hands on to Debian's /usr/bin/ffprobe.
package Jni;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class b {

    /** The media duration in milliseconds, or 0 when it can't be read. */
    public static long a(String path) {
        try {
            Process process = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries",
                    "format=duration", "-of", "default=nw=1:nk=1", path).redirectErrorStream(true).start();
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            process.waitFor();
            return Math.round(Double.parseDouble(line.trim()) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }
}
