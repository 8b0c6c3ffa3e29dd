/*
 * Tests the screen recorder reached from the main launcher. openRecorder checks the main screen's
 * title, taps the recorder entry and builds LupinActivity from the launch it made. One test grants
 * audio and storage permissions and accepts the capture request. It then checks the ongoing
 * notification, records for two seconds of looper time and waits for the saved vid_ file. The
 * other test grants nothing and expects the explaining dialog and no capture request.
 */
package tai.mengzhu.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.nnipng.kaeshl.iog.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tai.mengzhu.circle.activty.LupinActivity;
import tai.mengzhu.circle.activty.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private LupinActivity openRecorder() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QMUITopBarLayout topbar = main.findViewById(R.id.topbar);
        assertEquals("录屏", topbar.getTopBar().getTitleView().getText().toString());
        // The click's work is posted, so the looper is idled before the started activity is read.
        main.findViewById(R.id.qib1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LupinActivity.class.getName(), next.getComponent().getClassName());
        // Clearing the recorded launches keeps this one from being read again by later
        // started-activity checks.
        shadowOf(main).clearNextStartedActivities();
        return Robolectric.buildActivity(LupinActivity.class, next).setup().get();
    }

    @Test
    public void recordsTheScreenFromTheLauncher() throws Exception {
        // Granted on the application before the screen is built, so the recorder finds them in
        // place.
        shadowOf(App.getContext()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        LupinActivity lupin = openRecorder();
        lupin.findViewById(R.id.qib_lz).performClick();
        // The record button starts an activity for a result. Answering it with RESULT_OK and an
        // empty Intent plays the user allowing the capture.
        Intent capture = shadowOf(lupin).getNextStartedActivityForResult().intent;
        shadowOf(lupin).receiveResult(capture, Activity.RESULT_OK, new Intent());
        NotificationManager manager = lupin.getSystemService(NotificationManager.class);
        // The first posted notification must be on channel system, carry the title asserted below
        // and be ongoing; a second channel, other, must also exist.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("system", notification.getChannelId());
        assertEquals("视频工具", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(manager.getNotificationChannel("other") != null);

        // Two seconds of looper time pass between the start click and the second click that stops
        // recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        lupin.findViewById(R.id.qib_lz).performClick();
        // waitFor keeps idling the looper, for up to 60 s, until the save's toast is the latest
        // one.
        TestSupport.waitFor(() -> "录屏已保存！".equals(ShadowToast.getTextOfLatestToast()));
        // Only files named vid_ followed by something and .mp4 count. Exactly one must exist, and
        // ffprobe must read some WIDTHxHEIGHT from it.
        File[] saved = new File(App.getContext().getVideoPath()).listFiles((dir, name) -> name.matches("vid_.+\\.mp4"));
        assertEquals(1, saved.length);
        assertTrue(TestSupport.videoSize(saved[0].getPath()).matches("\\d+x\\d+"));
    }

    @Test
    public void withoutPermissionsTheDialogExplainsAndNothingRecords() {
        LupinActivity lupin = openRecorder();
        lupin.findViewById(R.id.qib_lz).performClick();
        // No permissions were granted in this test, so the click must show a QMUIDialog and start
        // no capture request.
        assertTrue(ShadowDialog.getLatestDialog() instanceof QMUIDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(lupin).getNextStartedActivityForResult());
    }
}
