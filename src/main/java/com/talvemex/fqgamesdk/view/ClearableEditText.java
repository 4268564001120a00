/*
 * An EditText that shows a clear icon at its right edge and empties the field when that icon is
 * tapped. init takes the right compound drawable from XML, or a "clear_input" drawable when none
 * is set, and sizes it to a 13dp square. A text watcher and a global layout listener both switch
 * the icon through setClearIconVisible. onTouchEvent tests each finger-up against the icon's
 * horizontal strip.
 */
package com.talvemex.fqgamesdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.talvemex.fqgamesdk.utils.AppUtils;

public class ClearableEditText extends EditText {
    private static final int RIGHT_DRAWABLE_SIZE = 13;
    private Context mContext;
    private Drawable mRightDrawable;

    public ClearableEditText(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        requestFocus();
        // Compound drawables come in left, top, right, bottom order, so index 2 is the right one.
        mRightDrawable = getCompoundDrawables()[2];
        if (mRightDrawable == null)
            mRightDrawable = ContextCompat.getDrawable(mContext, AppUtils.getResourceId("clear_input", "drawable"));

        // setCompoundDrawables uses each drawable's own bounds, so they are set here; at density
        // 3, 13dp gives 39px on each side.
        mRightDrawable.setBounds(0, 0, dip2px(RIGHT_DRAWABLE_SIZE), dip2px(RIGHT_DRAWABLE_SIZE));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After each edit the icon shows only while the view is focused and holds text, so
                // deleting the last character hides it.
                setClearIconVisible(isFocused() && !TextUtils.isEmpty(s));
            }
        });

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // After any layout, text that is non-empty once trimmed shows the icon whatever
                // the focus; this listener never hides it, and whitespace-only text leaves the
                // icon as it is.
                if (!TextUtils.isEmpty(getText().toString().trim())) {
                    setClearIconVisible(true);
                }
            }
        });

    }

    /**
     * @param visible 显示或者隐藏图标
     */
    private void setClearIconVisible(boolean visible) {
        Drawable[] compoundDrawables = getCompoundDrawables();
        Drawable rightDrawable = visible ? mRightDrawable : null;
        // Setting drawables requests a layout, so an unchanged icon is left alone: else each layout
        // pass would start the next one.
        if (compoundDrawables[2] == rightDrawable) return;
        setCompoundDrawables(compoundDrawables[0],
                compoundDrawables[1], rightDrawable, compoundDrawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 当前事件为抬起事件
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // 判断触摸点是否在水平范围内
                boolean isInnerWidth = (event.getX() > (getWidth() - getPaddingRight() - dip2px(RIGHT_DRAWABLE_SIZE))) &&
                        (event.getX() < (getWidth() - getPaddingRight()));

                if (isInnerWidth) {
                    // Clearing the text fires the watcher, which hides the icon. Returning true
                    // consumes the event so the superclass never sees this finger-up.
                    setText("");
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 13dp at density 2.625 gives 34.125, plus 0.5, truncated to
        // 34.
        return (int) (dpValue * scale + 0.5f);
    }
}
