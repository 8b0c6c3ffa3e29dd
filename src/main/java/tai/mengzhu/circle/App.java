/*
 * Application subclass that publishes itself through a static getter and initialises LitePal
 * before any screen runs. It also resolves per-app media folders, falling back to internal storage
 * when needed.
 */
package tai.mengzhu.circle;

import android.app.Application;
import android.os.Environment;

import java.io.File;

import org.litepal.LitePal;

/**
 * The application. Sets up LitePal and gives the folders where images and videos are written.
 */
public class App extends Application {
    private static App context;

    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext() returns null until this line has run.
        context = this;
        LitePal.initialize(this);
    }

    /**
     * Folder for the overlay images; created when missing.
     */
    public String getImagePath() {
        return folder(Environment.DIRECTORY_PICTURES);
    }

    /**
     * Folder for the saved and recorded videos; created when missing.
     */
    public String getVideoPath() {
        return folder(Environment.DIRECTORY_MOVIES);
    }

    private String folder(String type) {
        File dir = getExternalFilesDir(type);
        // getExternalFilesDir gives null when shared storage is unavailable; the folder then goes
        // under internal storage, so DIRECTORY_PICTURES becomes files/Pictures.
        if (dir == null) dir = new File(getFilesDir(), type);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
