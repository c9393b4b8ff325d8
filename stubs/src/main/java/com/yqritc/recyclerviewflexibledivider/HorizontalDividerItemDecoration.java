/*
 * Stand-in for recyclerview-flexibledivider's HorizontalDividerItemDecoration (not served by any
 * registry here): draws a drawable of the given height below each row, inset by the given margins,
 * and below the last row only when asked to.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable drawable;
    private final int size;
    private final int leftMargin;
    private final int rightMargin;
    private final boolean showLastDivider;

    private HorizontalDividerItemDecoration(Builder builder) {
        drawable = builder.drawable;
        size = builder.size;
        leftMargin = builder.leftMargin;
        rightMargin = builder.rightMargin;
        showLastDivider = builder.showLastDivider;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return position != RecyclerView.NO_POSITION && (showLastDivider || position < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? size : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (drawable == null || !hasDivider(child, parent)) {
                continue;
            }
            int top = child.getBottom() + (int) child.getTranslationY();
            drawable.setBounds(left, top, right, top + size);
            drawable.draw(canvas);
        }
    }

    public static class Builder {
        private final Context context;
        private Drawable drawable;
        private int size = 1;
        private int leftMargin;
        private int rightMargin;
        private boolean showLastDivider;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder drawable(int drawableResId) {
            drawable = ContextCompat.getDrawable(context, drawableResId);
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder marginResId(int leftMarginResId, int rightMarginResId) {
            leftMargin = context.getResources().getDimensionPixelSize(leftMarginResId);
            rightMargin = context.getResources().getDimensionPixelSize(rightMarginResId);
            return this;
        }

        public Builder showLastDivider() {
            showLastDivider = true;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
