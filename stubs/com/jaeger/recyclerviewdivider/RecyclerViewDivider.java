// Stand-in for the recyclerviewdivider library (com.jaeger.recyclerviewdivider), which no registry
// serves: an ItemDecoration that leaves room for and draws a solid line after the rows of a list.
package com.jaeger.recyclerviewdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    /**
     * A line between two rows (no line after the last row).
     */
    private static final int STYLE_BETWEEN = 1;
    /**
     * A line after the last row.
     */
    private static final int STYLE_END = 2;

    private final int mOrientation;
    private final int mStyle;
    private final float mSize;
    private final int mMarginLeft;
    private final int mMarginRight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RecyclerViewDivider(Builder builder) {
        mOrientation = builder.orientation;
        mStyle = builder.style;
        mSize = builder.size;
        mMarginLeft = builder.marginLeft;
        mMarginRight = builder.marginRight;
        mPaint.setColor(builder.color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private boolean hasLineAfter(int position, int itemCount) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        if (position < itemCount - 1) {
            return (mStyle & STYLE_BETWEEN) != 0;
        }
        return (mStyle & STYLE_END) != 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (!hasLineAfter(position, state.getItemCount())) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int space = (int) Math.ceil(mSize);
        if (mOrientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, space);
        } else {
            outRect.set(0, 0, space, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasLineAfter(parent.getChildAdapterPosition(child), itemCount)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == RecyclerView.VERTICAL) {
                // Across the row, inset by the margins, just below it.
                float top = child.getBottom() + params.bottomMargin + child.getTranslationY();
                c.drawRect(parent.getPaddingLeft() + mMarginLeft, top,
                        parent.getWidth() - parent.getPaddingRight() - mMarginRight, top + mSize, mPaint);
            } else {
                // Down the column, inset by the margins at top and bottom, just right of it.
                float left = child.getRight() + params.rightMargin + child.getTranslationX();
                c.drawRect(left, parent.getPaddingTop() + mMarginLeft,
                        left + mSize, parent.getHeight() - parent.getPaddingBottom() - mMarginRight, mPaint);
            }
        }
    }

    /**
     * Sizes and margins are in pixels. Defaults: a vertical list, lines between rows, 1 px, grey.
     */
    public static class Builder {
        private final Context context;
        private int orientation = RecyclerView.VERTICAL;
        private int style = STYLE_BETWEEN;
        private int color = Color.LTGRAY;
        private float size = 1;
        private int marginLeft;
        private int marginRight;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The list's orientation: 1 (RecyclerView.VERTICAL) draws lines across, 0 draws them down.
         */
        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        /**
         * STYLE_BETWEEN, STYLE_END or both (3).
         */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setColorRes(int colorRes) {
            this.color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setSize(float size) {
            this.size = size;
            return this;
        }

        public Builder setMarginLeft(int marginLeft) {
            this.marginLeft = marginLeft;
            return this;
        }

        public Builder setMarginRight(int marginRight) {
            this.marginRight = marginRight;
            return this;
        }

        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(this);
        }
    }
}
