// A small working stand-in for the ffmpeg library's command runner (d.c), written from its callers
// (TextActivity, GraffitiActivity, EditVideoActivity): it hands on to Debian's /usr/bin/ffmpeg.
package d;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class c {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    /**
     * Runs "ffmpeg -y command" (command split on whitespace) on a worker thread. Progress is
     * ffmpeg's time= against duration (milliseconds); exit code 0 gives onSuccess(), anything else a().
     */
    public static void c(String command, long duration, e_2 listener) {
        new Thread(() -> {
            List<String> args = new ArrayList<>(Arrays.asList("/usr/bin/ffmpeg", "-y"));
            args.addAll(Arrays.asList(command.trim().split("\\s+")));
            try {
                Process process = new ProcessBuilder(args).start();
                process.getOutputStream().close();
                // stderr carries the progress lines (ended by \r, which readLine also splits on).
                BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                for (String line; (line = err.readLine()) != null; ) {
                    Matcher m = TIME.matcher(line);
                    if (m.find() && duration > 0) {
                        double ms = (Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                                + Double.parseDouble(m.group(3))) * 1000;
                        listener.b((float) Math.min(1, ms / duration));
                    }
                }
                if (process.waitFor() == 0) listener.onSuccess();
                else listener.a();
            } catch (IOException | InterruptedException e) {
                listener.a();
            }
        }).start();
    }
}
