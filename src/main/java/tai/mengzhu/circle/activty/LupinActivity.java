/*
 * Screen-recording screen with one toggle button (qib_lz) and a Chronometer (c_time). It calls
 * methods on the object returned by e.d.a.b.b.e(), and the recording flag decides whether a click
 * takes the start or the stop branch. Activity results arrive in onScreenCaptureResult, which
 * either starts the timer and registers the save callback or resets the flag. The static helpers
 * let the anonymous listeners reach private methods and fields, and views are looked up once and
 * kept in viewCache.
 */
package tai.mengzhu.circle.activty;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nnipng.kaeshl.iog.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.quexin.pickmedialib.j;
import com.quexin.pickmedialib.k;
import com.quexin.pickmedialib.m;
import com.quexin.pickmedialib.n;

import e.d.a.a.a;
import e.d.a.a.b;

import java.io.File;
import java.util.HashMap;

import tai.mengzhu.circle.App;
import tai.mengzhu.circle.ad.AdActivity;
import tai.mengzhu.circle.base.BaseActivity;
import tai.mengzhu.circle.notification.NotificationHelper;

public final class LupinActivity extends AdActivity {
    /**
     * True from beginRecording until the save callback or a null activity result clears it; every
     * toggle click reads it to pick the branch.
     */
    private boolean recording;
    private View clickedView;
    /**
     * Created lazily by findViewCached and maps view ids to the views found.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * These static bridges take the activity as an argument so that the anonymous classes below
     * can call its private members.
     */
    public static final void startRecordingSafely(LupinActivity target) {
        target.startMediaRecorder();
    }

    public static final void startRecordingState(LupinActivity target) {
        target.beginRecording();
    }

    public static final void stopRecordingState(LupinActivity target) {
        target.endRecording();
    }

    public static final BaseActivity getBaseActivity(LupinActivity target) {
        return target.activity;
    }

    public static final boolean isRecording(LupinActivity target) {
        return target.recording;
    }

    public static final Context getContext(LupinActivity target) {
        return target.context;
    }

    public static final void setClickedView(LupinActivity target, View view) {
        target.clickedView = view;
    }

    public static final void setRecording(LupinActivity target, boolean recording) {
        target.recording = recording;
    }

    /**
     * Hands c_time, true and a callback to g on the e.d.a.b.b.e() object. When the callback's b
     * gets a file, that file's path and a new output path go to j.b, the output path goes to m.l,
     * the flag is cleared, the source path goes to j.d and a toast is shown.
     */
    private final void startMediaRecorder() {
        Log.d("LuPinFragment", "doMediaRecorderStart");
        Chronometer c_time = (Chronometer) this.findViewCached(R.id.c_time);
        e.d.a.b.b.e().g(c_time, true, new b() {
            @Override
            public void b(File file) {
                super.b(file);
                Log.d("LuPinFragment", "MediaProjectionHelper onSuccess");
                File absoluteFile = file.getAbsoluteFile();

                System.out.println(absoluteFile);

                Log.d("LuPinFragment", "file.absoluteFile " + file.getAbsoluteFile());

                // The name is vid_ + k.c() + .mp4 under the app's video path, so uniqueness rests
                // on what k.c() returns at save time.
                String outputPath = App.getContext().getVideoPath() + "/vid_" + k.c() + ".mp4";


                j.b(file.getAbsolutePath(), outputPath);
                m.l(LupinActivity.getBaseActivity(LupinActivity.this), outputPath);
                // Clearing the flag here sends the next toggle click into the start branch.
                LupinActivity.setRecording(LupinActivity.this, false);
                j.d(file.getAbsolutePath());
                Toast.makeText(LupinActivity.getBaseActivity(LupinActivity.this), "录屏已保存！", Toast.LENGTH_SHORT).show();
            }
        });


    }



    /**
     * The flag is set before h(this) is called, so a click made before any result arrives already
     * takes the stop branch.
     */
    private final void beginRecording() {
        this.recording = true;
        e.d.a.b.b.e().h(this);
    }

    private final void endRecording() {
        e.d.a.b.b.e().j(this);
    }



    /**
     * Registers a factory with the capture object; its a() builds a fresh notification from
     * NotificationHelper's "system" builder each time it is called.
     */
    private final void setupNotification() {
        e.d.a.b.b.e().f(new a() {
            @Override
            public final Notification a() {
                // The provided notification is ongoing and uses the "system" channel.
                // DEFAULT_ALL turns on sound, vibration and lights.
                String title = LupinActivity.this.getString(R.string.service_start);

                return NotificationHelper.getInstance()
                        .createSystemBuilder()
                        .setOngoing(true)
                        .setTicker(title)
                        .setContentText(title)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .build();
            }
        });
    }

    private final void setupRecordButton() {
        ((QMUIAlphaImageButton) this.findViewCached(R.id.qib_lz)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LupinActivity.setClickedView(LupinActivity.this, it);

                // The click toggles at once only when e.c.a.j.d returns true for both RECORD_AUDIO
                // and MANAGE_EXTERNAL_STORAGE. Otherwise an explanation dialog appears, and its
                // confirm action passes the same two names to n.d.
                if (e.c.a.j.d(LupinActivity.getContext(LupinActivity.this), "android.permission.RECORD_AUDIO") && e.c.a.j.d(LupinActivity.getContext(LupinActivity.this), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    new QMUIDialog.MessageDialogBuilder(LupinActivity.getBaseActivity(LupinActivity.this)).show().dismiss();

                    // Stop branch: the timer stops, its base is reset to now so it will read zero,
                    // endRecording runs and the start icon returns. The flag itself is cleared
                    // later, in the save callback.
                    if (LupinActivity.isRecording(LupinActivity.this)) {
                        ((Chronometer) LupinActivity.this.findViewCached(R.id.c_time)).stop();
                        Chronometer c_time = (Chronometer) LupinActivity.this.findViewCached(R.id.c_time);
                        c_time.setBase(SystemClock.elapsedRealtime());
                        LupinActivity.stopRecordingState(LupinActivity.this);
                        ((QMUIAlphaImageButton) LupinActivity.this.findViewCached(R.id.qib_lz)).setImageResource(R.mipmap.kai);
                    } else {
                        // Start branch: beginRecording sets the flag and calls h first, then
                        // startMediaRecorder registers the save callback.
                        LupinActivity.startRecordingState(LupinActivity.this);
                        LupinActivity.startRecordingSafely(LupinActivity.this);
                    }
                } else {
                    QMUIDialog.MessageDialogBuilder messageBuilder = new QMUIDialog.MessageDialogBuilder(LupinActivity.getBaseActivity(LupinActivity.this));
                    messageBuilder.setTitle("提示：");
                    messageBuilder.setMessage("未授予储存权限及录音权限，无法使用录屏功能。存储权限及录音权限用于录屏功能。");
                    // Cancel only closes the dialog and leaves the recording state as it is.
                    messageBuilder.addAction("取消", CancelDialogListener.INSTANCE);
                    messageBuilder.addAction("确定", new QMUIDialogAction.ActionListener() {
                        @Override
                        public final void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            // The n.d callback repeats the direct toggle logic and reads the flag
                            // when it runs, not when the dialog opened.
                            n.d(LupinActivity.getBaseActivity(LupinActivity.this), new n.b() {
                                @Override
                                public final void a() {
                                    Log.d("LuPinFragment", "permissionSuc");
                                    Log.d("LuPinFragment", "qib_lz = " + LupinActivity.isRecording(LupinActivity.this));
                                    if (LupinActivity.isRecording(LupinActivity.this)) {
                                        ((Chronometer) LupinActivity.this.findViewCached(R.id.c_time)).stop();
                                        Chronometer c_time = (Chronometer) LupinActivity.this.findViewCached(R.id.c_time);
                                        c_time.setBase(SystemClock.elapsedRealtime());
                                        LupinActivity.stopRecordingState(LupinActivity.this);
                                        ((QMUIAlphaImageButton) LupinActivity.this.findViewCached(R.id.qib_lz)).setImageResource(R.mipmap.kai);
                                    } else {
                                        LupinActivity.startRecordingState(LupinActivity.this);
                                        LupinActivity.startRecordingSafely(LupinActivity.this);
                                    }

                                }
                            }, "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
                        }
                    });
                    messageBuilder.show();
                }
            }
        });
        // setupRecordButton runs from initView and again on every onResume, so the listener, the
        // notification factory and the banner load are set up again each time the screen resumes.
        this.setupNotification();


        FrameLayout f1 = (FrameLayout) this.findViewCached(R.id.bannerView);
        FrameLayout f2 = (FrameLayout) this.findViewCached(R.id.bannerView2);
        this.loadBannerAd(f1, f2);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_luping;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout) this.findViewCached(R.id.topbar)).setTitle("录屏");
        ((QMUITopBarLayout) this.findViewCached(R.id.topbar)).addLeftImageButton(R.mipmap.icon_back_white, R.id.qmui_topbar_item_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Leaving calls finish and then endRecording, whatever the flag holds.
                LupinActivity.this.finish();
                LupinActivity.stopRecordingState(LupinActivity.this);
            }
        });
        this.setupRecordButton();
    }

    /**
     * Only the first lookup of an id calls findViewById. A null result is stored but reads back as
     * null, so a missing id is searched again on every later call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public final void onScreenCaptureResult(int requestCode, int resultCode, Intent intent) {
        Log.d("LuPinFragment", "luping data" + intent);
        // A non-null intent starts recording: stop icon, the result passed to d with two true
        // flags, the save callback registered and the timer started. A null intent clears the
        // flag, calls endRecording and then i().
        if (intent != null) {

            Log.d("LuPinFragment", "luping 开始录屏");
            ((QMUIAlphaImageButton) this.findViewCached(R.id.qib_lz)).setImageResource(R.mipmap.stop_lz);
            e.d.a.b.b.e().d(requestCode, resultCode, intent, true, true);
            this.startMediaRecorder();
            Chronometer c_time = (Chronometer) this.findViewCached(R.id.c_time);
            // Setting the base to elapsedRealtime just before start makes the Chronometer count
            // from 00:00.
            c_time.setBase(SystemClock.elapsedRealtime());
            ((Chronometer) this.findViewCached(R.id.c_time)).start();

        } else {
            Log.d("LuPinFragment", "luping 停止屏幕录制");
            this.recording = false;
            this.endRecording();
            e.d.a.b.b.e().i();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its request or result code, so only whether the
        // intent is null picks the branch.
        this.onScreenCaptureResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.setupRecordButton();

    }
}
