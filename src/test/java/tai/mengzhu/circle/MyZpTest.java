/*
 * Tests the works list. start saves the given number of DataModel rows under /works, then opens
 * MyZpActivity and returns its RecyclerView. The tests check that tapping a row plays its path and
 * that a TongZhiModel event reloads the list from the database. They also check the empty view and
 * the grid spacing, which offsets reads from the item decorations.
 */
package tai.mengzhu.circle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nnipng.kaeshl.iog.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tai.mengzhu.circle.activty.MyZpActivity;
import tai.mengzhu.circle.activty.SimplePlayer;
import tai.mengzhu.circle.adapter.MyZpAdapter;
import tai.mengzhu.circle.entity.DataModel;
import tai.mengzhu.circle.entity.TongZhiModel;

@RunWith(RobolectricTestRunner.class)
public class MyZpTest {
    static void save(String path) {
        DataModel m = new DataModel();
        m.setContent(path);
        // save returns false when LitePal cannot store the row, which fails the test here.
        assertTrue(m.save());
    }

    static RecyclerView start(int rows) {
        for (int i = 0; i < rows; i++) save("/works/v" + i + ".mp4");
        // Rows are saved before the activity is built, so its first load already sees them.
        return Robolectric.buildActivity(MyZpActivity.class).setup().get().findViewById(R.id.rv);
    }

    /** Offsets the grid's decoration gives the child at i: left, top, right. */
    static String offsets(RecyclerView rv, int i) {
        Rect r = new Rect();
        // calculateItemDecorationsForChild fills r with the insets all decorations give that
        // child.
        rv.getLayoutManager().calculateItemDecorationsForChild(rv.getChildAt(i), r);
        return r.left + " " + r.top + " " + r.right;
    }

    @Test
    public void listPlaysAndReloads() {
        RecyclerView rv = start(2);
        assertEquals(2, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The row's click starts SimplePlayer with its path in the path extra.
        Intent played = shadowOf((MyZpActivity) rv.getContext()).getNextStartedActivity();
        assertEquals(SimplePlayer.class.getName(), played.getComponent().getClassName());
        assertEquals("/works/v1.mp4", played.getStringExtra("path"));
        save("/works/v2.mp4");
        // Posting the event makes the screen reload from the database, now with three rows.
        EventBus.getDefault().post(new TongZhiModel());
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void emptyListShowsEmptyUi() {
        RecyclerView rv = start(0);
        MyZpAdapter adapter = (MyZpAdapter) rv.getAdapter();
        assertTrue(adapter.hasEmptyView());
        // The empty layout's first child is the message text, which must be on screen.
        TextView empty = (TextView) adapter.getEmptyLayout().getChildAt(0);
        assertTrue(empty.isShown());
        assertEquals("暂无作品", empty.getText().toString());
        assertEquals("0 0 0", offsets(rv, 0)); // full width: no spacing
    }

    @Test
    public void gridSpacesColumnsOnlyBetweenCells() {
        RecyclerView rv = start(4); // mdpi: 12 px between rows, 14 between columns
        // Three columns share 14 px gaps. Cell 0's right 10 plus cell 1's left 4 make 14, and cell
        // 1's right 5 plus cell 2's left 9 make 14; the outer edges get 0.
        assertEquals("0 0 10", offsets(rv, 0));
        assertEquals("4 0 5", offsets(rv, 1));
        assertEquals("9 0 0", offsets(rv, 2));
        // Cell 3 starts the second row, so it gets the 12 px row gap on top and the same sides as
        // cell 0.
        assertEquals("0 12 10", offsets(rv, 3));
    }
}
