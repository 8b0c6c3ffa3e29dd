/*
 * Base adapter that tracks one selected index; subclasses compare each row's position with
 * selected in convert().
 */
package tai.mengzhu.circle.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * A list with one selected row at a time (the first at start).
 */
public abstract class SelectAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    /**
     * Starts at 0, the int default, so the first row counts as selected before any call.
     */
    protected int selected;

    public SelectAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * Selects the row and redraws the old and new one; false when it was already selected.
     */
    public boolean selectPosition(int position) {
        // With selected 0, selectPosition(3) redraws rows 0 and 3 and returns true; calling it
        // again redraws nothing.
        if (position == selected) return false;
        notifyItemChanged(selected);
        selected = position;
        notifyItemChanged(position);
        return true;
    }
}
