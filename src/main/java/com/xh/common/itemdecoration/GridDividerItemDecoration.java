package com.xh.common.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps of spaceSize px between the cells of a GridLayoutManager grid (none at its outer
 * edges), painted in the given colour. Each cell of a row gives up the same width, so the cells
 * stay the same size.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int spaceSize;
    private final Paint paint = new Paint();

    public GridDividerItemDecoration(int spaceSize, int color) {
        this.spaceSize = spaceSize;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (position == RecyclerView.NO_POSITION || !(manager instanceof GridLayoutManager)) {
            return;
        }
        int spanCount = ((GridLayoutManager) manager).getSpanCount();
        int column = position % spanCount;
        // Of the (spanCount - 1) gaps of a row, each cell takes its share on its left and right.
        outRect.left = column * spaceSize / spanCount;
        outRect.right = spaceSize - (column + 1) * spaceSize / spanCount;
        outRect.top = position >= spanCount ? spaceSize : 0;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            c.drawRect(right, top, right + spaceSize, bottom, paint);
            c.drawRect(left, bottom, right + spaceSize, bottom + spaceSize, paint);
        }
    }
}
