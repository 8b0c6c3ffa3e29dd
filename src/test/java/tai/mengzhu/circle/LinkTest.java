/*
 * Tests the matching game's link view, which draws lines between a left and a right column and
 * judges them once every left item is joined. join taps a left row and then a right row at fixed
 * fractions of the view's size. The tests check the activity's result text, the listener's calls
 * after a full link set and after a partial re-link, and that parsing a missing game file throws.
 */
package tai.mengzhu.circle;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.nnipng.kaeshl.iog.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tai.mengzhu.circle.activty.LinkActivity;
import tai.mengzhu.circle.entity.LXModel;
import tai.mengzhu.circle.util.LinkParser;
import tai.mengzhu.circle.view.LinkLineView;

@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    // data_json3: left a b c d, right c d a b; 4 rows
    static void join(LinkLineView v, int left, int right) {
        // With that data, the correct links are left 0 to right 2, 1 to 3, 2 to 0 and 3 to 1.
        tap(v, 0.25f, left);
        tap(v, 0.75f, right);
    }

    static void tap(LinkLineView v, float x, int k) {
        // This is row k's centre: in an 800 px high view, row 2 is at (2 + 0.5) × 800 / 4 = 500. x
        // values of 0.25 and 0.75 land in the left and right columns.
        float y = (k + 0.5f) * v.getHeight() / 4;
        TestSupport.touch(v, ACTION_DOWN, x * v.getWidth(), y);
        TestSupport.touch(v, ACTION_UP, x * v.getWidth(), y);
    }

    @Test
    public void gameShowsWrongLinks() {
        LXModel model = LXModel.getData().get(3);
        LinkActivity a = Robolectric.buildActivity(LinkActivity.class,
                new Intent().putExtra("item", model)).setup().get();
        QMUITopBarLayout bar = a.findViewById(R.id.topbar);
        assertEquals(model.title, bar.getTopBar().getTitleView().getText().toString());
        LinkLineView v = a.findViewById(R.id.link_line_view);
        TextView result = a.findViewById(R.id.tv_result);
        // Links 0-3 and 1-2 are wrong and 2-0 is right; no result text appears until the fourth
        // link, 3-1, is made.
        join(v, 0, 3);
        join(v, 1, 2);
        join(v, 2, 0);
        assertEquals("", result.getText().toString());
        join(v, 3, 1);
        assertEquals("红色区域为错误连接", result.getText().toString());
    }

    @Test
    public void viewJudgesLinesOnceAllJoined() {
        // The view is used without an activity; layout gives it a 400x800 size so taps fall on
        // real rows.
        LinkLineView v = new LinkLineView(RuntimeEnvironment.getApplication());
        v.setData(LinkParser.getInstance().parse(v.getContext(), "link1/data_json3.json"));
        v.layout(0, 0, 400, 800);
        List<String> results = new ArrayList<>();
        // Records each call as the error flag followed by the message.
        v.setOnChoiceResultListener((error, message) -> results.add(error + " " + message));
        join(v, 0, 3);
        join(v, 0, 2); // replaces left 0's wrong line
        join(v, 1, 3);
        join(v, 2, 0);
        assertTrue(results.isEmpty());
        join(v, 3, 1);
        // All four links correct gives error false with the all-correct message.
        assertEquals(List.of("false 全部正确！"), results);
        join(v, 0, 3); // takes right 3 from left 1
        // Left 1 has lost its link, so not every left item is joined and the listener is not
        // called again.
        assertEquals(1, results.size());
        join(v, 1, 2);
        // Now 0-3 and 1-2 are both wrong, so the report is error true with a count of 2.
        assertEquals("true 有2条连线错误", results.get(1));
    }

    @Test
    public void missingGameThrows() {
        assertThrows(IllegalStateException.class, () -> LinkParser.getInstance()
                .parse(RuntimeEnvironment.getApplication(), "link1/none.json"));
    }
}
