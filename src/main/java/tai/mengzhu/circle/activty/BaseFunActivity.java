/*
 * Base for screens that edit one video received by intent. loadVideoPath copies the "videoPath"
 * extra into the shared videoPath field. setupTopBar wires the back button to finish and the
 * confirm button to requestStoragePermission, and subclasses do their work in onPermissionGranted.
 * createDownloadCallback builds the object whose success path registers the output, runs the
 * caller's hook, opens SimplePlayer and closes the screen, and whose failure path removes the
 * output. playVideo loops a preview.
 */
package tai.mengzhu.circle.activty;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import com.nnipng.kaeshl.iog.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.n;

import d.e_2;

import tai.mengzhu.circle.ad.AdActivity;
import tai.mengzhu.circle.util.FileNameUtils;
import tai.mengzhu.circle.util.MediaStoreHelper;

public abstract class BaseFunActivity extends AdActivity {

    /**
     * Null until loadVideoPath returns true; subclasses should read it only after that.
     */
    protected String videoPath;

    private void onBackClicked(View view) {
        finish();
    }


    private void onConfirmClicked(View view) {
        requestStoragePermission();
    }

    protected void requestStoragePermission() {
        n.d(activity, this::onPermissionGranted, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    protected abstract void onPermissionGranted();


    protected void setupTopBar(QMUITopBarLayout topbar, String title) {
        topbar.setTitle(title).setTextColor(Color.BLACK);
        topbar.addLeftBackImageButton().setOnClickListener(this::onBackClicked);
        topbar.addRightImageButton(R.mipmap.ic_complete, R.id.topbar_right_btn).setOnClickListener(this::onConfirmClicked);

    }


    protected boolean loadVideoPath() {
        String video = getIntent().getStringExtra("videoPath");
        // isEmpty treats a missing extra (null) and "" alike, so videoPath keeps its old value and
        // the caller gets false.
        if (TextUtils.isEmpty(video)) return false;
        videoPath = video;
        return true;
    }

    /**
     * Both outcomes are posted with runOnUiThread before the loading view is hidden or the
     * activity finishes. onSaved runs once the output exists, after it is registered with the
     * gallery.
     */
    protected e_2 createDownloadCallback(final String dstSavePath, final Runnable onSaved) {
        return new e_2() {
            private void handleSuccess(String dstSavePath) {
                hideLoading();
                MediaStoreHelper.insertVideo(context, dstSavePath);
                onSaved.run();
                // The player title is the text after the last slash: /a/b/out.mp4 gives out.mp4,
                // and a path with no slash gives lastIndexOf -1, so the whole path is used.
                SimplePlayer.Companion.start(context, dstSavePath.substring(dstSavePath.lastIndexOf("/") + 1), dstSavePath);
                finish();

            }

            // Unlike the success path, failure neither plays anything nor finishes, so the user
            // stays on the editing screen.
            private void handleFailure(String dstSavePath) {
                hideLoading();
                MediaStoreHelper.deleteFile(context, dstSavePath);
                MediaStoreHelper.deleteFromMediaStore(context, dstSavePath);
                FileNameUtils.deleteFile(dstSavePath);
            }

            @Override
            public void a() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> handleFailure(dstSavePath));
            }

            @Override
            public void b(float progress) {
                System.out.println("progress: " + progress);
            }

            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                runOnUiThread(() -> handleSuccess(dstSavePath));
            }
        };
    }

    protected void playVideo(VideoView videoView, String videoPath) {
        videoView.setVideoPath(videoPath);
        // On completion the view seeks back to 0 and starts again, so the preview repeats until
        // the view is stopped.
        videoView.setOnCompletionListener(mp -> {
            videoView.seekTo(0);
            videoView.start();
        });
        videoView.start();
    }
}
