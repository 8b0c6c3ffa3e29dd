/*
 * Fills LinkActivity's topbar, linkLineView and tvResult by id from the inflated source view
 * through Utils.findRequiredViewAsType, which also checks each view's type and uses the field text
 * in its error. unbind is empty, so the fields keep their views.
 */
package tai.mengzhu.circle.activty;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nnipng.kaeshl.iog.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import tai.mengzhu.circle.view.LinkLineView;

public class LinkActivity_ViewBinding implements Unbinder {
    @UiThread
    public LinkActivity_ViewBinding(LinkActivity target, View source) {
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
        target.linkLineView = Utils.findRequiredViewAsType(source, R.id.link_line_view, "field 'linkLineView'", LinkLineView.class);
        target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
