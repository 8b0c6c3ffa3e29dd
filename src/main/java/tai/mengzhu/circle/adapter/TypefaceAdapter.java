/*
 * Font picker adapter: each row renders its label in the font it stands for and is tinted when it
 * matches SelectAdapter's selection.
 */
package tai.mengzhu.circle.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.nnipng.kaeshl.iog.R;

import java.util.List;

/**
 * The font choices: entry 0 is the default font, the others are asset paths such as
 * "typeface/xx.ttf". Each row shows its name in its own font; one row is selected at a time.
 */
public class TypefaceAdapter extends SelectAdapter<String> {

    public TypefaceAdapter(List<String> data) {
        super(R.layout.item_typeface, data);
    }

    /**
     * Index 0 never touches assets; any other index loads a new Typeface from its asset path on
     * every call.
     */
    public Typeface getTypeface(int position) {
        return position == 0 ? Typeface.DEFAULT
                : Typeface.createFromAsset(getContext().getAssets(), getItem(position));
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String item) {
        int position = getItemPosition(item);
        TextView name = holder.getView(R.id.tv_typeface);
        // "typeface/xx.ttf" shows as "xx"; the default entry has neither folder nor extension.
        name.setText(item.replaceAll("^.*/|\\.[^.]*$", ""));
        name.setTypeface(getTypeface(position));
        name.setBackgroundColor(position == selected ? 0x66DA44B9 : Color.TRANSPARENT);
    }
}
