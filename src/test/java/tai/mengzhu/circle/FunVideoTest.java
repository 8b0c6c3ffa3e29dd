/*
 * Drives the graffiti and text screens end to end under Robolectric. Each test launches a screen
 * through its companion start call, builds it from the recorded Intent with open, and feeds its
 * video view a prepared MediaPlayer of fixed size. It then taps and types on the views.
 * confirmAndCheck follows a save to its end: it waits for the stored DataModel row, checks the
 * ffmpeg output file, the media-scanner record and the player launch, and compares input and
 * output first frames. It also counts the single EventBus notice in posted. Other tests cover the
 * tips shown when nothing was added, back handling, the colour and eraser controls, and whether
 * each top bar draws its title and back arrow visibly.
 */
package tai.mengzhu.circle;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.nnipng.kaeshl.iog.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.BitmapUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import tai.mengzhu.circle.activty.BaseFunActivity;
import tai.mengzhu.circle.activty.GraffitiActivity;
import tai.mengzhu.circle.activty.SimplePlayer;
import tai.mengzhu.circle.activty.TextActivity;
import tai.mengzhu.circle.entity.DataModel;
import tai.mengzhu.circle.entity.TongZhiModel;
import tai.mengzhu.circle.view.GraffitiView;

/** J4 graffiti and J5 text on a video: both burn their layer into the video with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class FunVideoTest {
    /**
     * A fresh folder per test holds the generated input video, so tests never share files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Counts TongZhiModel events received while this object is registered; a save must raise it to
     * exactly one.
     */
    private int posted;

    /**
     * EventBus calls this only between the register and unregister in confirmAndCheck, so notices
     * from other steps are not counted.
     */
    @Subscribe
    public void on(TongZhiModel event) {
        posted++;
    }

    /** Builds the screen from the Intent its start call sent, plays a 320x240 video. */
    private <T extends Activity> T open(Class<T> cls) {
        // getNextStartedActivity hands back a recorded launch and removes it, so each open
        // consumes one start call.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the screen's views and listeners exist before
        // the video view is prepared.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // The MediaPlayer goes to the listener the screen set on its video view, so the screen
        // sees a 320x240, 2 s video without any decoding.
        TestSupport.prepare(activity.findViewById(R.id.video_view), 320, 240);
        // Runs whatever the prepared callback posted to the main looper before the test goes on.
        idle();
        // Storage permissions are granted only after setup, which is still before any save click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        return activity;
    }

    private static void idle() {
        // Robolectric's paused main looper runs posted work only when told to; this drains
        // everything due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms, waits for the player, checks the output against the input. */
    private void confirmAndCheck(Activity activity, String input) throws Exception {
        // Registers before the click, so the notice sent when the save finishes is counted.
        EventBus.getDefault().register(this);
        activity.findViewById(R.id.topbar_right_btn).performClick();
        // The record is stored only once the output is there and registered.
        TestSupport.waitFor(() -> !LitePal.findAll(DataModel.class).isEmpty());
        // A finished save starts SimplePlayer with the output path in the path extra.
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        EventBus.getDefault().unregister(this);
        assertEquals(SimplePlayer.class.getName(), player.getComponent().getClassName());
        String out = player.getStringExtra("path");
        // The output must exist, be reported to the media scanner and keep the input's 320x240
        // size. The size check also makes both first frames the same byte length for the loop
        // below.
        assertTrue(new File(out).isFile());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out));
        assertEquals("320x240", TestSupport.videoSize(out));
        // Each frame is 320 × 240 × 3 = 230400 RGB bytes.
        byte[] a = TestSupport.firstFrame(input), b = TestSupport.firstFrame(out);
        int changed = 0;
        // & 255 reads each signed byte as 0..255, so a stored -56 becomes 200. A byte counts as
        // changed only when it moves by more than 64, so small differences are ignored.
        for (int i = 0; i < a.length; i++) if (Math.abs((a[i] & 255) - (b[i] & 255)) > 64) changed++;
        // More than 500 changed bytes out of 230400 shows that a layer was drawn, not just a copy
        // of the input.
        assertTrue("layer not burnt in: " + changed, changed > 500);
        List<DataModel> rows = LitePal.findAll(DataModel.class);
        // Exactly one row, holding the output path, and exactly one notice.
        assertEquals(1, rows.size());
        assertEquals(out, rows.get(0).getContent());
        assertEquals(1, posted);
    }

    /** The latest dialog is the tip with this text (not the loading one of a save). */
    private static void assertTip(String text) {
        // Exactly one view in the latest dialog must show the text. A loading dialog opened after
        // the tip would become the latest dialog and fail this.
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void graffitiIsBurntIntoTheVideo() throws Exception {
        String input = TestSupport.makeVideo(tmp.getRoot());
        // The companion start records a launch of GraffitiActivity with the input path; open reads
        // that launch back.
        GraffitiActivity.Companion.start(RuntimeEnvironment.getApplication(), input);
        GraffitiActivity activity = open(GraffitiActivity.class);
        View graffiti = activity.findViewById(R.id.graffiti_view);
        // A down, two moves and an up make one diagonal stroke across the graffiti view.
        TestSupport.touch(graffiti, ACTION_DOWN, 20, 60);
        TestSupport.touch(graffiti, ACTION_MOVE, 160, 120);
        TestSupport.touch(graffiti, ACTION_MOVE, 300, 180);
        TestSupport.touch(graffiti, ACTION_UP, 300, 180);
        confirmAndCheck(activity, input);
    }

    @Test
    public void graffitiColourEraserAndWidth() throws Exception {
        GraffitiActivity.Companion.start(RuntimeEnvironment.getApplication(), TestSupport.makeVideo(tmp.getRoot()));
        GraffitiActivity activity = open(GraffitiActivity.class);
        GraffitiView graffiti = activity.findViewById(R.id.graffiti_view);
        RecyclerView colours = activity.findViewById(R.id.recycler_graffiti);
        // setup must already have laid out the colour list, or the holder at position 2 would be
        // null; that entry is expected to set red.
        colours.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Color.RED, graffiti.getColor());
        SeekBar width = activity.findViewById(R.id.seek_bar_graffiti);
        View rubber = activity.findViewById(R.id.ib_graffiti_rubber);
        // The first rubber click turns eraser mode on, and the width bar then applies to the
        // eraser.
        rubber.performClick();
        assertTrue(graffiti.isEraser());
        // setProgress does not call onStopTrackingTouch, which Android fires only when a drag
        // ends, so the test calls the listener itself. Progress 10 is expected to give an eraser
        // width of 15.
        width.setProgress(10);
        shadowOf(width).getOnSeekBarChangeListener().onStopTrackingTouch(width);
        assertEquals(15f, graffiti.getEraserWidth(), 0);
        // Turning the eraser off shows the brush progress, 0 because it was never moved. Turning
        // it on again restores the eraser's 10, so each mode keeps its own value.
        rubber.performClick();
        assertEquals(0, width.getProgress());
        rubber.performClick();
        assertEquals(10, width.getProgress());
    }

    @Test
    public void textsAreBurntIntoTheVideo() throws Exception {
        String input = TestSupport.makeVideo(tmp.getRoot());
        // The text screen is launched and opened the same way as the graffiti one.
        TextActivity.Companion.start(RuntimeEnvironment.getApplication(), input);
        TextActivity activity = open(TextActivity.class);
        // Two texts, one with a space and digits, each go through add, type and confirm.
        for (String text : new String[]{"Hello", "WORLD 2024"}) {
            activity.findViewById(R.id.btn_add_text).performClick();
            // Idling after the add click lets the edit panel open before typing; idling after
            // setText lets it settle before the confirm.
            idle();
            ((EditText) activity.findViewById(R.id.et_content)).setText(text);
            idle();
            activity.findViewById(R.id.tv_sure).performClick();
        }
        // Each confirmed text adds one sticker view to rl_sticker.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.rl_sticker)).getChildCount());
        confirmAndCheck(activity, input);
    }

    @Test
    public void nothingDrawnSavesNothingAndAFailedRunRemovesTheOutput() throws Exception {
        GraffitiActivity.Companion.start(RuntimeEnvironment.getApplication(), TestSupport.makeVideo(tmp.getRoot()));
        GraffitiActivity activity = open(GraffitiActivity.class);
        // With nothing drawn, confirm shows a tip instead of saving.
        activity.findViewById(R.id.topbar_right_btn).performClick();
        idle();
        assertTip("未添加涂鸦，无需保存");
        assertTrue(LitePal.findAll(DataModel.class).isEmpty());
        // The app's video folder stays empty and the screen stays open.
        assertEquals(0, new File(App.getContext().getVideoPath()).list().length);
        assertFalse(activity.isFinishing());

        // newFile creates an empty out.mp4, so the test can see whether it gets removed.
        File out = tmp.newFile("out.mp4");
        // The method is reached by reflection: setAccessible lifts Java's access check so it can
        // be called from outside BaseFunActivity's package. The Runnable fails the test with
        // "recorded" if it is ever run.
        Method callback = BaseFunActivity.class.getDeclaredMethod("createDownloadCallback", String.class, Runnable.class);
        callback.setAccessible(true);
        ((d.e_2) callback.invoke(activity, out.getPath(), (Runnable) () -> fail("recorded"))).a();
        // After a() is called on the returned callback and the looper idles, the output file must
        // be gone, the Runnable unrun and no activity started.
        idle();
        assertFalse(out.exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void textBackClosesThePanelFirstAndNoTextSavesNothing() throws Exception {
        TextActivity.Companion.start(RuntimeEnvironment.getApplication(), TestSupport.makeVideo(tmp.getRoot()));
        TextActivity activity = open(TextActivity.class);
        // The text edit panel, which the add button opens.
        View panel = activity.findViewById(R.id.cl_edit_text);
        activity.findViewById(R.id.btn_add_text).performClick();
        idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Back with the panel open must hide the panel rather than close the screen.
        activity.onBackPressed();
        // idleFor advances the looper clock by 1 s and runs work posted with delays up to then,
        // which idle alone would leave pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(activity.isFinishing());
        // Confirm with no text added shows a tip and stores nothing.
        activity.findViewById(R.id.topbar_right_btn).performClick();
        idle();
        assertTip("未添加文字，无需保存");
        assertTrue(LitePal.findAll(DataModel.class).isEmpty());
        // With the panel closed, back now finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Pixels of a part of the drawn bar that stand out from the bar's own colour. */
    private static int standOut(Bitmap shot, View bar, View part, int bg) {
        // getLocationInWindow gives each view's top-left corner in window coordinates. Subtracting
        // the bar's corner turns the part's box into coordinates inside the bar's bitmap.
        int[] b = new int[2], p = new int[2];
        bar.getLocationInWindow(b);
        part.getLocationInWindow(p);
        int n = 0;
        for (int x = p[0] - b[0]; x < p[0] - b[0] + part.getWidth(); x++)
            for (int y = p[1] - b[1]; y < p[1] - b[1] + part.getHeight(); y++) {
                int c = shot.getPixel(x, y);
                // A pixel stands out when its red, green and blue differences from bg add up to
                // more than 150. For example, white (255,255,255) against blue (0,0,255) gives 255
                // + 255 + 0 = 510.
                if (Math.abs(Color.red(c) - Color.red(bg)) + Math.abs(Color.green(c) - Color.green(bg))
                        + Math.abs(Color.blue(c) - Color.blue(bg)) > 150) n++;
            }
        return n;
    }

    /** The player's, graffiti's and text's bars each show their title and back arrow. */
    @Test
    public void topBarsShowTheirTitleAndBackArrow() throws Exception {
        // Text is started before Graffiti, but Graffiti is opened first. Because open asserts each
        // class, these start calls must match the order in which the shadow hands the intents
        // back.
        String input = TestSupport.makeVideo(tmp.getRoot());
        TextActivity.Companion.start(RuntimeEnvironment.getApplication(), input);
        GraffitiActivity.Companion.start(RuntimeEnvironment.getApplication(), input);
        Activity[] screens = {open(GraffitiActivity.class), open(TextActivity.class), null};
        // The player is started from the graffiti screen with a title and the same input, then
        // built from that launch.
        SimplePlayer.Companion.start(screens[0], "作品详情", input);
        screens[2] = Robolectric.buildActivity(SimplePlayer.class,
                shadowOf(screens[0]).getNextStartedActivity()).setup().get();
        // The player's bar has the id mainTopBar; the two editing screens use topbar.
        int[] bars = {R.id.mainTopBar, R.id.topbar, R.id.topbar};
        for (int i = 0; i < 3; i++) {
            QMUITopBarLayout bar = screens[i].findViewById(bars[i]);
            Bitmap shot = BitmapUtils.bitmapFromView(bar);
            // The background is sampled at a quarter of the width and 2 px from the top, a point
            // expected to show neither title nor icon.
            int bg = shot.getPixel(bar.getWidth() / 4, 2);
            View title = bar.getTopBar().getTitleView(), back = bar.findViewById(R.id.qmui_topbar_item_left_back);
            // More than 20 standing-out pixels in each box shows the title and back arrow are
            // drawn in a colour that contrasts with the bar.
            assertTrue(screens[i] + " title", standOut(shot, bar, title, bg) > 20);
            assertTrue(screens[i] + " back", standOut(shot, bar, back, bg) > 20);
        }
    }
}
