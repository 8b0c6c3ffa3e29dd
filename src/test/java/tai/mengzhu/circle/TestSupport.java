/*
 * run starts an external command and returns its standard output. makeVideo, videoSize and
 * firstFrame build on run to make a test-pattern input and to read size and pixels back with
 * ffmpeg and ffprobe, which must be on the path. prepare, touch and waitFor drive views and the
 * paused main looper from test code.
 */
package tai.mengzhu.circle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: real videos made and read with Debian's ffmpeg, a prepared VideoView,
 * touches, and waiting for worker threads while the main looper runs.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs a command and returns its standard output; fails on a non-zero exit. */
    public static byte[] run(String... command) throws Exception {
        // Standard error is discarded, so only the output pipe needs reading. Reading it to the
        // end before waitFor keeps a command with large output, such as a raw frame, from blocking
        // on a full pipe.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        // A non-zero exit fails the test and reports the command line.
        if (process.waitFor() != 0) fail("failed: " + Arrays.toString(command));
        return out.toByteArray();
    }

    /** A 2 s, 320x240 test pattern video. */
    public static String makeVideo(File dir) throws Exception {
        String path = new File(dir, "input.mp4").getAbsolutePath();
        // testsrc at 10 frames per second for 2 s gives 20 frames; -y overwrites an existing
        // input.mp4.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=2:size=320x240:rate=10", "-pix_fmt", "yuv420p", path);
        return path;
    }

    /** "WIDTHxHEIGHT" of a video's first stream, as ffprobe reads it. */
    public static String videoSize(String path) throws Exception {
        // csv with s=x and p=0 prints width and height joined by x, as in 320x240, with no label;
        // trim drops the trailing newline.
        return new String(run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height", "-of", "csv=s=x:p=0", path)).trim();
    }

    /** The first frame's RGB bytes. */
    public static byte[] firstFrame(String path) throws Exception {
        // Raw rgb24 output has 3 bytes per pixel, so a 320x240 frame is 230400 bytes.
        return run("ffmpeg", "-v", "error", "-i", path, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
    }

    /** Hands the video view's prepared listener a 2 s player of the given size, as Android would. */
    public static void prepare(VideoView view, int width, int height) {
        // The view's shadow holds the listener the screen set. That listener is called directly
        // with a MediaPlayer whose size and 2000 ms duration are fixed by these overrides.
        shadowOf(view).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return width;
            }

            @Override
            public int getVideoHeight() {
                return height;
            }

            @Override
            public int getDuration() {
                return 2000;
            }
        });
    }

    /** Sends one touch event at view coordinates (x, y); raw coordinates are the same. */
    public static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now; the last argument is meta state 0.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // recycle returns the event to Android's pool once dispatch is done.
        event.recycle();
    }

    /** Runs the main looper until the condition holds, for up to 60 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1200 rounds with a 50 ms sleep make the 60 s limit. Each round idles the main looper
        // first, so work that other threads posted to it runs before the condition is checked.
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
