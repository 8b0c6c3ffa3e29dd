/*
 * Robolectric tests that drive EditVideoActivity through its views. They start it with a video
 * path extra and click the editor buttons, then check LitePal rows, toasts, dialogs, the sticker
 * layer's child count and panel visibility. Each test gets a fresh temporary folder for generated
 * videos. idle() runs posted main-looper tasks so work started by clicks happens before the
 * assertions. The last test checks FilterModel's fixed filter list without starting an activity.
 */
package tai.mengzhu.circle;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nnipng.kaeshl.iog.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tai.mengzhu.circle.activty.EditVideoActivity;
import tai.mengzhu.circle.entity.DataModel;
import tai.mengzhu.circle.entity.FilterModel;

@RunWith(RobolectricTestRunner.class)
public class EditVideoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Robolectric's paused main looper holds posted tasks until it is idled; this runs every task
     * due now without advancing the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditVideoActivity start(String path) {
        // Granted before launch so any permission check in the activity sees it as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditVideoActivity.class)
                .putExtra("paramsPath1", path);
        // setup() takes the activity through create, start and resume, and idle() then runs
        // whatever those steps posted.
        EditVideoActivity a = Robolectric.buildActivity(EditVideoActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private static void prepare(EditVideoActivity a) {
        TestSupport.prepare(a.findViewById(R.id.video_view), 320, 240);
    }

    private static void addSticker(EditVideoActivity a) {
        a.findViewById(R.id.qib_emoji).performClick();
        // Idling lets the panel's RecyclerView lay out; findViewHolderForAdapterPosition returns
        // null for rows not laid out yet.
        idle();
        RecyclerView list = a.findViewById(R.id.recycler_sticker);
        // Position 1 picks the second sticker in the panel's list.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
    }

    @Test
    public void textAndStickerAreBurnedIntoASavedVideo() throws Exception {
        String input = TestSupport.makeVideo(tmp.getRoot());
        EditVideoActivity a = start(input);
        prepare(a);
        a.findViewById(R.id.qib_add_text).performClick();
        ((EditText) a.findViewById(R.id.et_content)).setText("Hello");
        idle();
        a.findViewById(R.id.qtv_sure).performClick();
        addSticker(a);
        // The layer is expected to hold two views here, one for the text tag and one for the
        // sticker.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.rl_sticker)).getChildCount());

        // topbar_right_btn triggers the save.
        a.findViewById(R.id.topbar_right_btn).performClick();
        // The record is stored only once the output is there.
        TestSupport.waitFor(() -> !LitePal.findAll(DataModel.class).isEmpty());
        assertEquals("保存成功！可在系统相册查看~", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        List<DataModel> rows = LitePal.findAll(DataModel.class);
        assertEquals(1, rows.size());
        String output = rows.get(0).getContent();
        assertEquals("320x240", TestSupport.videoSize(output));
        // Far more than re-encoding alone changes: the layer is drawn over the frame.
        byte[] before = TestSupport.firstFrame(input), after = TestSupport.firstFrame(output);
        int changed = 0;
        // & 255 reads each byte as 0 to 255, so 0x10 against 0xF0 is 16 against 240, a difference
        // of 224 that counts as changed.
        for (int i = 0; i < before.length; i++) if (Math.abs((before[i] & 255) - (after[i] & 255)) > 100) changed++;
        assertTrue("changed " + changed, changed > 1000);
    }

    @Test
    public void badPathEmptyLayerAndDroppedSticker() throws Exception {
        // A path to a file that does not exist must end the screen straight away with an error
        // toast.
        EditVideoActivity bad = start(tmp.getRoot() + "/missing.mp4");
        assertEquals("视频错误或不存在！", ShadowToast.getTextOfLatestToast());
        assertTrue(bad.isFinishing());

        EditVideoActivity a = start(TestSupport.makeVideo(tmp.getRoot()));
        prepare(a);
        // Saving before any edit shows a tip dialog and stores no row.
        a.findViewById(R.id.topbar_right_btn).performClick();
        idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        // innerText gathers the text of all the views in the dialog's window.
        assertTrue(shadowOf(tip.getWindow().getDecorView()).innerText().contains("未修改，无需保存"));
        assertEquals(0, LitePal.findAll(DataModel.class).size());

        addSticker(a);
        ViewGroup layer = a.findViewById(R.id.rl_sticker);
        View sticker = layer.getChildAt(0);
        // Out past the lower limit and back in: released inside, it stays.
        TestSupport.touch(sticker, ACTION_DOWN, 100, 200);
        TestSupport.touch(sticker, ACTION_MOVE, 100, 5000);
        TestSupport.touch(sticker, ACTION_MOVE, 100, 200);
        TestSupport.touch(sticker, ACTION_UP, 100, 200);
        assertEquals(1, layer.getChildCount());
        TestSupport.touch(sticker, ACTION_DOWN, 100, 200);
        // Moved past the limit again, and this time the delete hint must be showing while the
        // sticker is there.
        TestSupport.touch(sticker, ACTION_MOVE, 100, 5000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_hint_delete).getVisibility());
        // Released past the limit, the sticker is removed and the hint is hidden again.
        TestSupport.touch(sticker, ACTION_UP, 100, 5000);
        assertEquals(0, layer.getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.tv_hint_delete).getVisibility());
    }

    @Test
    public void typeOpensAPanelBackClosesItAndAFontIsChosen() throws Exception {
        String input = TestSupport.makeVideo(tmp.getRoot());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditVideoActivity.class)
                .putExtra("paramsPath1", input).putExtra("type", 7);
        EditVideoActivity a = Robolectric.buildActivity(EditVideoActivity.class, intent).setup().get();
        idle();
        View stickers = a.findViewById(R.id.recycler_sticker);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        // The first back press closes the open panel instead of the screen.
        a.onBackPressed();
        // idleFor advances the clock one second, so delayed tasks posted by the back press run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, stickers.getVisibility());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.qib_add_text).performClick();
        idle();
        RecyclerView fonts = a.findViewById(R.id.recycler_text_typeface);
        // Position 1 is the first font after the default entry, so tv_tag must no longer use
        // Typeface.DEFAULT.
        fonts.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNotEquals(Typeface.DEFAULT, ((TextView) a.findViewById(R.id.tv_tag)).getTypeface());
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, a.findViewById(R.id.cl_edit_text).getVisibility());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void videoFiltersInOrderWithTitles() {
        List<FilterModel> filters = FilterModel.getVideoModel();
        List<String> types = new ArrayList<>();
        for (FilterModel f : filters) types.add(f.getType().name());
        // The fourteen filter types must come in exactly this order.
        assertEquals("NONE INVERT SEPIA BLACKANDWHITE TEMPERATURE OVERLAY BARRELBLUR POSTERIZE CONTRAST GAMMA"
                + " HUE CROSSPROCESS GRAYSCALE CGACOLORSPACE", String.join(" ", types));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.filter_none), filters.get(0).getTitle());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.filter_cgacolorspace),
                filters.get(13).getTitle());
        assertEquals(R.drawable.filter_cgacolorspace, filters.get(13).getIcon());
    }
}
