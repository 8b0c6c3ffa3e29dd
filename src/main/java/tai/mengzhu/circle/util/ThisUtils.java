/*
 * Static resource lists for the editors; StickerAdapter takes its data from getStickerBig().
 */
package tai.mengzhu.circle.util;

import com.nnipng.kaeshl.iog.R;

import java.util.Arrays;
import java.util.List;

public class ThisUtils {

    /**
     * The sticker images, in the order the sticker panel shows them.
     */
    public static List<Integer> getStickerBig() {
        // Arrays.asList builds a new fixed-size list on each call.
        return Arrays.asList(R.mipmap.sticker_1, R.mipmap.sticker_2, R.mipmap.sticker_3, R.mipmap.sticker_4,
                R.mipmap.sticker_5, R.mipmap.sticker_6, R.mipmap.sticker_7, R.mipmap.sticker_8);
    }
}
