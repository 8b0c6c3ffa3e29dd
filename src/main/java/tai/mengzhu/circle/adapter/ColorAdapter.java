/*
 * Colour palette adapter for the text and graffiti screens, built on SelectAdapter's single
 * selection.
 */
package tai.mengzhu.circle.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.nnipng.kaeshl.iog.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The fixed colour choices of the text and graffiti screens. One row is selected at a time (white,
 * the first, at start) and gets a frame; each item is the colour int.
 */
public class ColorAdapter extends SelectAdapter<Integer> {

    public ColorAdapter() {
        // Copied into an ArrayList because Arrays.asList is fixed-size and the adapter's list may
        // be changed; all sixteen entries are distinct.
        super(R.layout.item_color, new ArrayList<>(Arrays.asList(
                Color.WHITE, Color.BLACK, Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN,
                0xFF1B5E20, Color.CYAN, 0xFF009688, Color.BLUE, 0xFF0D47A1, 0xFF9C27B0,
                0xFFFF80AB, 0xFF795548, Color.GRAY, 0xFFFFD54F)));
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Integer item) {
        holder.setBackgroundColor(R.id.v_color, item);
        // Each colour occurs once, so getItemPosition returns this row's own index to compare with
        // selected.
        holder.itemView.setBackgroundColor(getItemPosition(item) == selected ? 0xFFDA44B9 : Color.TRANSPARENT);
    }
}
