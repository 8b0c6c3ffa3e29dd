/*
 * Base for video screens that read a source path from the launching intent, run processing through
 * a callback and save the output. checkVideoFile must run first to fill videoPath.
 * createProcessCallback then returns a callback whose success and failure paths hop to the UI
 * thread and hide the loading indicator. Success registers the output; failure removes every trace
 * of it. Saving is routed through the ad, and requestStoragePermission hands onPermissionGranted
 * to n.d.
 */
package tai.mengzhu.circle.base;

import android.text.TextUtils;
import android.widget.Toast;

import com.quexin.pickmedialib.n;

import d.e_2;

import java.io.File;

import tai.mengzhu.circle.ad.AdActivity;
import tai.mengzhu.circle.util.FileNameUtils;
import tai.mengzhu.circle.util.MediaStoreHelper;

public abstract class BaseVideoActivity extends AdActivity {
    protected String videoPath;

    protected abstract void onPermissionGranted();

    /**
     * An empty or null extra, or a path with no file behind it, shows a toast and finishes the
     * screen. Callers should stop on false, since videoPath is then unusable.
     */
    protected boolean checkVideoFile() {
        videoPath = getIntent().getStringExtra("paramsPath1");
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            Toast.makeText(this, "视频错误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    /** onSaved runs once the output exists, after it is registered with the gallery. */
    protected e_2 createProcessCallback(final String path, final Runnable onSaved) {
        return new e_2() {
            @Override
            public void a() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> showFailure(path));
            }

            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                runOnUiThread(() -> showSuccess(path));
            }

            @Override
            public void b(float progress) {
                System.out.println("progress: " + progress);
            }

            // Failure removes the output at path from the media store and from disk, so a partial
            // file is not left behind.
            private void showFailure(String path) {
                hideLoading();
                MediaStoreHelper.deleteFromMediaStore(context, path);
                MediaStoreHelper.deleteFile(context, path);
                FileNameUtils.deleteFile(path);
                Toast.makeText(context, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT)
                        .show();
            }

            private void showSuccess(String path) {
                hideLoading();
                MediaStoreHelper.insertVideo(context, path);
                onSaved.run();
                Toast.makeText(context, "保存成功！可在系统相册查看~", Toast.LENGTH_SHORT).show();
                // finish runs last, after onSaved and the toast, so the screen closes only once
                // saving has been reported.
                finish();
            }
        };
    }

    /**
     * Saving goes through the ad: its close calls onActivityReady(), which the screen overrides.
     */
    protected void saveVideo() {
        showAd();
    }

    protected void requestStoragePermission() {
        n.d(this, this::onPermissionGranted, "android.permission.MANAGE_EXTERNAL_STORAGE");
    }

}
