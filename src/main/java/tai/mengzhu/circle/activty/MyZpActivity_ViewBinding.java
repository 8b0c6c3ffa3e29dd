package tai.mengzhu.circle.activty;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.b.c;

import com.nnipng.kaeshl.iog.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Assigns topbar and rv of MyZpActivity from source through c.c, passing the id, a field
 * description and the expected class.
 */
public class MyZpActivity_ViewBinding implements Unbinder {
    @UiThread
    public MyZpActivity_ViewBinding(MyZpActivity target, View source) {
        target.topbar = c.c(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
        target.rv = c.c(source, R.id.rv, "field 'rv'", RecyclerView.class);
    }
}
