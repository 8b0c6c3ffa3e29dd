// A plain stand-in for a device screen recorder (e.d.a.b.b), written from its caller (LupinActivity):
// it records the app's own window as still frames. Capture permission goes through
// MediaProjectionManager; at stop the window is drawn once and encoded with /usr/bin/ffmpeg.
package e.d.a.b;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class b {
    private static final b INSTANCE = new b();
    private static final int REQUEST_CODE = 10086;
    private static final int NOTIFICATION_ID = 10086;

    private e.d.a.a.a provider;
    private Context context;
    private boolean granted;
    private boolean recording;
    private long startTime;
    private View view;
    private e.d.a.a.b callback;

    public static b e() {
        return INSTANCE;
    }

    /** Keeps the provider of the ongoing notification. */
    public void f(e.d.a.a.a provider) {
        this.provider = provider;
    }

    /** Asks for screen capture; the result comes to the activity's onActivityResult. */
    public void h(Activity activity) {
        context = activity.getApplicationContext();
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    /** Takes the capture result: granted when it came with data. */
    public void d(int requestCode, int resultCode, Intent data, boolean b1, boolean b2) {
        granted = data != null;
    }

    /**
     * Keeps view and callback; once capture is granted, starts recording and posts the
     * notification (standing in for the recorder's foreground service).
     */
    public void g(View view, boolean b1, e.d.a.a.b callback) {
        this.view = view;
        this.callback = callback;
        if (!granted || recording) return;
        context = view.getContext().getApplicationContext();
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        context.getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, provider.a());
    }

    /** Stops recording: the window becomes a still-frame mp4 in the cache dir, handed to the callback. */
    public void j(Activity activity) {
        if (!recording) return;
        recording = false;
        context.getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
        long seconds = Math.max(1, Math.round((SystemClock.elapsedRealtime() - startTime) / 1000.0));
        View root = view.getRootView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(frame));
        File dir = activity.getCacheDir();
        File png = new File(dir, "frame.png");
        File out = new File(dir, "record_" + System.currentTimeMillis() + ".mp4");
        e.d.a.a.b cb = callback;
        new Thread(() -> {
            try {
                try (FileOutputStream os = new FileOutputStream(png)) {
                    frame.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
                Process p = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-loop", "1", "-framerate", "10",
                        "-i", png.getPath(), "-t", String.valueOf(seconds), "-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2",
                        "-pix_fmt", "yuv420p", out.getPath())
                        .redirectErrorStream(true).redirectOutput(new File(dir, "record.log")).start();
                p.getOutputStream().close();
                if (p.waitFor() == 0) new Handler(Looper.getMainLooper()).post(() -> cb.b(out));
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /** Ends the recorder service: cancels the notification and forgets the capture result. */
    public void i() {
        if (context != null) context.getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
        granted = false;
    }
}
