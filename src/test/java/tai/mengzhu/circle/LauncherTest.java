package tai.mengzhu.circle;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.nnipng.kaeshl.iog.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tai.mengzhu.circle.activty.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherShowsTheRecordTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QMUITopBarLayout topbar = main.findViewById(R.id.topbar);
        assertEquals("录屏", topbar.getTopBar().getTitleView().getText().toString());
    }
}
