/*
 * Item decoration for GridLayoutManager lists that spreads columnSpacing between the columns and
 * puts rowSpacing above every row but the first.
 */
package tai.mengzhu.circle.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between the cells of a grid, none on its outer edges. Arguments follow their names:
 * rowSpacing is the vertical gap between rows, columnSpacing the horizontal gap between columns.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int rowSpacing;
    private final int columnSpacing;

    public GridSpaceItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        this.spanCount = spanCount;
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A full-width item (the adapter's empty view) gets no spacing.
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        // The cast needs a GridLayoutManager; -1 is the NO_POSITION a view has while it is being
        // removed.
        if (position < 0 || manager.getSpanSizeLookup().getSpanSize(position) == spanCount) return;
        // column assumes that every item before this one spans a single cell.
        int column = position % spanCount;
        // Each cell gives up about the same width (to a pixel), so the columns stay equally wide.
        outRect.left = column * columnSpacing / spanCount;
        outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount;
        outRect.top = position < spanCount ? 0 : rowSpacing;
    }
}
