/*
 * Builds the ball window's view tree in code and sorts touches into taps or drags. The ball frame
 * stacks the image, the edge bar on its start side and two red dots in its top corners. A
 * horizontal row then puts the label after the ball for a left-side ball and before it otherwise.
 * The bar, label and dots start GONE, so only the image shows until the visibility setters change
 * them. onTouchEvent passes taps to the normal click handling and sends drags to the DragListener.
 */
package com.iap.common.floating;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iap.common.floating.model.FloatConfig;

/**
 * The ball window's content: a row of the ball and its label (label on the screen's inner side),
 * the ball holding its image, the edge bar shown while it is tucked at the edge, and a badge per side.
 */
public class FloatBallView extends FrameLayout {
    public final ImageView ballImage;
    public final View leftSideBadge;
    public final View rightSideBadge;
    private final ImageView edgeBar;
    private final TextView label;
    /**
     * How far, in pixels, a finger must move before a press counts as a drag.
     */
    private final int touchSlop;
    private DragListener dragListener;
    private float downX;
    private float downY;
    /**
     * True from the first move past the slop until up or cancel; while it is true, events skip the
     * normal click handling.
     */
    private boolean dragging;

    public FloatBallView(Context context, FloatConfig config, boolean isLeftSide) {
        super(context);
        // Child sizes derive from the shared ball size; for example, 120 gives a bar 40 wide,
        // 24-pixel dots and label padding of 20 by 10.
        int size = FloatBallManager.ballSize;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        FrameLayout ball = new FrameLayout(context);
        this.ballImage = new ImageView(context);
        ball.addView(this.ballImage, new LayoutParams(size, size));
        this.edgeBar = new ImageView(context);
        this.edgeBar.setBackground(shape(GradientDrawable.RECTANGLE, 0x99000000, size / 6f));
        this.edgeBar.setVisibility(GONE);
        ball.addView(this.edgeBar, new LayoutParams(size / 3, size, Gravity.START));
        int badgeSize = size / 5;
        this.leftSideBadge = badge(context);
        ball.addView(this.leftSideBadge, new LayoutParams(badgeSize, badgeSize, Gravity.TOP | Gravity.END));
        this.rightSideBadge = badge(context);
        ball.addView(this.rightSideBadge, new LayoutParams(badgeSize, badgeSize, Gravity.TOP | Gravity.START));

        this.label = new TextView(context);
        this.label.setTextColor(Color.WHITE);
        this.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        this.label.setSingleLine();
        this.label.setEllipsize(TextUtils.TruncateAt.END);
        int pad = size / 6;
        this.label.setPadding(pad, pad / 2, pad, pad / 2);
        this.label.setBackground(shape(GradientDrawable.RECTANGLE, 0xCC000000, size / 4f));
        this.label.setVisibility(GONE);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // The label goes on the side that faces the screen's inside.
        if (isLeftSide) {
            row.addView(ball);
            row.addView(this.label);
        } else {
            row.addView(this.label);
            row.addView(ball);
        }
        addView(row);
    }

    private static View badge(Context context) {
        View badge = new View(context);
        badge.setBackground(shape(GradientDrawable.OVAL, Color.RED, 0));
        badge.setVisibility(GONE);
        return badge;
    }

    /**
     * A drawable with a fill only; a radius of 0 gives square corners, and OVAL ignores the
     * radius.
     */
    private static GradientDrawable shape(int shape, int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public View getLabelView() {
        return this.label;
    }

    public void setFloatLabelVisibility(int visibility) {
        this.label.setVisibility(visibility);
    }

    public void setBallLabelTxt(String text) {
        this.label.setText(text);
    }

    public ImageView getEdgeBarView() {
        return this.edgeBar;
    }

    public void setFloatBallVisibility(int visibility) {
        this.ballImage.setVisibility(visibility);
    }

    public void setEdgeBarVisibility(int visibility) {
        this.edgeBar.setVisibility(visibility);
    }

    public void setOnDetectDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    /** A move past the touch slop is a drag (handed to the drag listener), otherwise a tap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drag listener the view acts as a plain clickable frame.
        if (this.dragListener == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        // Offsets are taken from the press point in screen coordinates, so they stay correct while
        // the window moves under the finger; on ACTION_DOWN they use the old press point and are
        // not used.
        float dx = event.getRawX() - this.downX;
        float dy = event.getRawY() - this.downY;
        if (action == MotionEvent.ACTION_DOWN) {
            this.downX = event.getRawX();
            this.downY = event.getRawY();
            this.dragging = false;
        } else if (action == MotionEvent.ACTION_MOVE && !this.dragging && Math.hypot(dx, dy) > this.touchSlop) {
            this.dragging = true;
            cancelLongPress();
            setPressed(false);
            this.dragListener.onDragStart();
        }
        // Until the slop is crossed every event, up included, goes to the normal handling, which
        // is where a tap becomes a click.
        if (!this.dragging) {
            return super.onTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            this.dragListener.onDragMove((int) dx, (int) dy);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.dragging = false;
            this.dragListener.onDragEnd();
        }
        // Consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }
}
