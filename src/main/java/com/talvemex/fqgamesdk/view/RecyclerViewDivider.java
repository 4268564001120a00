/*
 * Keeps offsets and drawing in step: getItemOffsets reserves size pixels below each row, and
 * onDraw paints a rectangle of that height into that gap. Both skip the last item and views
 * without an adapter position.
 */
package com.talvemex.fqgamesdk.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a line of the given size (px) and colour between the rows of a vertical RecyclerView, and
 * leaves that space after each row but the last.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private int size = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecyclerViewDivider(int orientation) {
        paint.setStyle(Paint.Style.FILL);
    }

    public void setSize(int size) {
        // The new size applies from the next layout pass, when RecyclerView asks for offsets
        // again.
        this.size = size;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION covers views whose adapter item is gone, such as ones being removed; those
        // get no gap, and neither does the last row.
        if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The gap starts below the bottom margin: bottom 200, margin 8 and size 2 give a rect
            // from 208 to 210, spanning the width inside the horizontal padding.
            int top = child.getBottom() + lp.bottomMargin;
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
        }
    }
}
