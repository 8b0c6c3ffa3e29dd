/*
 * Adapter of the sticker drawable ids from ThisUtils.getStickerBig(). The caller picks the row
 * layout, which must contain iv_sticker.
 */
package tai.mengzhu.circle.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.nnipng.kaeshl.iog.R;

import tai.mengzhu.circle.util.ThisUtils;

/**
 * The sticker images of {@link ThisUtils#getStickerBig()}, one per row.
 */
public class StickerAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public StickerAdapter(int layoutResId) {
        super(layoutResId, ThisUtils.getStickerBig());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Integer item) {
        // item is a drawable resource id, set straight onto the row's image.
        holder.setImageResource(R.id.iv_sticker, item);
    }
}
