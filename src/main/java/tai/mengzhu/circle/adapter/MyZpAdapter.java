/*
 * Adapter for the saved-works grid. Each DataModel row's content is a video path, shown as its
 * file name plus a thumbnail that firstFrame() decodes on every bind.
 */
package tai.mengzhu.circle.adapter;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.nnipng.kaeshl.iog.R;

import java.io.IOException;
import java.util.List;

import tai.mengzhu.circle.entity.DataModel;

/**
 * Grid of saved works: the video's first frame over its file name.
 */
public class MyZpAdapter extends BaseQuickAdapter<DataModel, BaseViewHolder> {

    public MyZpAdapter(List<DataModel> data) {
        super(R.layout.item_myzp, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DataModel item) {
        String path = item.getContent();
        // lastIndexOf gives -1 when the path has no slash, so the whole string shows; "/a/b.mp4"
        // shows as "b.mp4".
        holder.setText(R.id.tv_name, path.substring(path.lastIndexOf('/') + 1));
        // A null frame clears the image, so the grey placeholder background shows.
        ImageView cover = holder.getView(R.id.iv_cover);
        cover.setImageBitmap(firstFrame(path));
    }

    private static Bitmap firstFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // setDataSource throws IllegalArgumentException for an unreadable path, and the
            // RuntimeException catch turns that into a null frame.
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            // The work's file may have been removed since it was saved.
            return null;
        } finally {
            try {
                // release() is declared to throw IOException; it is swallowed so a failed release
                // never replaces the frame already returned.
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }
}
