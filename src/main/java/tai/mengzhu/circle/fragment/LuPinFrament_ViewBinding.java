/*
 * Wires LuPinFrament to its inflated layout: the constructor fills the field and listener, and
 * unbind reverses both.
 */
package tai.mengzhu.circle.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nnipng.kaeshl.iog.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Binds topbar and the qib1 click handler; unbind clears both, once.
 */
public class LuPinFrament_ViewBinding implements Unbinder {
    private LuPinFrament target;
    private View view;

    @UiThread
    public LuPinFrament_ViewBinding(final LuPinFrament target, View source) {
        this.target = target;
        // The findRequiredView variants throw if the ID is absent from source, naming the field or
        // method in the message.
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
        View view = Utils.findRequiredView(source, R.id.qib1, "method 'onClick'");
        // The debouncing listener drops a repeat click that arrives before the previous one is
        // handled, so one tap shows one ad.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Kept so that unbind can remove the listener.
        this.view = view;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.topbar = null;
        target = null;
        view.setOnClickListener(null);
        view = null;
    }
}
