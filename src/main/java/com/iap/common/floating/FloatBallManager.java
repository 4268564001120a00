/*
 * Places a draggable floating ball over an activity through its WindowManager, loads the ball
 * image with Glide, and animates the ball between the screen edges. show adds the view once per
 * floatBall, positions it from the config's x and y ratios, shows the badge and label, and one
 * second later calls expandLabel. alignToEdge and slideToEdge write the shared isLeftSide, midX,
 * targetX and edgeX that the animators read. updateBallPosition writes every animated frame back
 * to the window layout. removeBall clears floatBall, which makes the null-checked methods do
 * nothing.
 */
package com.iap.common.floating;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.iap.common.constants.CommonConstants;
import com.iap.common.floating.model.FloatConfig;
import com.iap.common.floating.model.FloatLabelInfo;
import com.iap.common.model.AnalyticsHelper;
import com.iap.common.util.ActivityUtils;
import com.iap.common.util.GifImageTarget;
import com.iap.common.util.ImageOptions;
import com.iap.common.util.ImageTarget;
import com.iap.common.util.ScreenUtils;
import com.iap.sdk.billingclient.R;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class FloatBallManager {
    public static final int edgeMargin;
    public static final int ballSize;
    public static final int ballSpan;

    static {
        // Each size is a dp value turned into pixels with the system density and rounded by adding
        // 0.5 before truncating: at density 3.0 the margin is 15.5, so 15 px, and the ball is
        // 180.5, so 180 px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        edgeMargin = (int) ((5.0f * density) + 0.5f);
        ballSize = (int) ((density * 60.0f) + 0.5f);
        // ballSpan is the vertical extent used to place and clamp y, while ballSize is used for x.
        ballSpan = ballSize;
    }

    public Application application;
    public FloatBallView floatBall;
    public FloatConfig floatConfig;
    public boolean isLeftSide;
    public WindowManager windowManager;
    public int cutoutTop;
    public int cutoutBottom;
    public AnimatorSet animatorSet;
    /**
     * Horizontal stops for the edge slides: midX rests just inside the edge, targetX puts the ball
     * fully off screen (-ballSize or screenWidth), and edgeX leaves a third of the ball in view.
     */
    public int midX;
    public int targetX;
    public int edgeX;
    /**
     * Subtracted from the right-side stops to leave room for the label; zero once the label is
     * hidden.
     */
    public int labelWidth;
    public boolean labelHidden;

    /**
     * Returns at once while a ball exists, so repeated calls add only one view, and nothing is set
     * up when the activity is unavailable.
     */
    public final void show(WeakReference<Activity> weakReference, FloatConfig config, Runnable runnable) {
        if (this.floatBall != null) {
            return;
        }
        Activity activity = weakReference.get();
        if (!ActivityUtils.isUnavailable(activity)) {
            this.application = (Application) activity.getApplicationContext();
            this.floatConfig = config;
            this.windowManager = activity.getWindowManager();
            int screenWidth = ScreenUtils.getScreenWidth(this.application);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            float xRatio = this.floatConfig.xRatio;
            // A ratio up to 0.5 docks the ball left at edgeMargin; otherwise width 1080, ratio
            // 1.0, ball 180 and margin 15 give x = 1080 − 180 − 15 = 885.
            if (xRatio <= 0.5d) {
                this.isLeftSide = true;
                layoutParams.x = edgeMargin;
            } else {
                layoutParams.x = (int) (screenWidth * xRatio - ballSize - edgeMargin);
            }
            float yRatio = this.floatConfig.yRatio;
            // At or below 0 the ball starts at the status bar height, at or above 1 it sits above
            // the navigation bar (bar taken as 0 if not found), and between them it is centred on
            // the ratio point: height 2400 and ratio 0.5 give 1200 − 90 = 1110.
            if (yRatio <= 0.0f) {
                Resources systemResources = Resources.getSystem();
                layoutParams.y = systemResources.getDimensionPixelSize(systemResources.getIdentifier("status_bar_height", "dimen", "android"));
            } else if (yRatio >= 1.0f) {
                int screenHeight = ScreenUtils.getScreenHeight(this.application);
                Resources systemResources = Resources.getSystem();
                int identifier = systemResources.getIdentifier("navigation_bar_height", "dimen", "android");
                layoutParams.y = screenHeight - (identifier != 0 ? systemResources.getDimensionPixelSize(identifier) : 0) - ballSpan;
            } else {
                layoutParams.y = (int) (ScreenUtils.getScreenHeight(this.application) * this.floatConfig.yRatio) - (ballSpan / 2);
            }
            // These flags let the window take negative x or x past the screen width, which the
            // edge slides rely on.
            layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            if (Build.VERSION.SDK_INT >= 30) {
                layoutParams.setFitInsetsTypes(0);
            }
            if (Build.VERSION.SDK_INT >= 28) {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // Not focusable, so key input stays with the activity and touches outside the ball
            // reach the window behind.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            this.floatBall = new FloatBallView(this.application, this.floatConfig, this.isLeftSide);
            this.windowManager.addView(this.floatBall, layoutParams);

            String ballImageUrl = this.floatConfig.ballImageUrl;
            // With no configured image the bundled default GIF is loaded and its decoded resource
            // kept in the disk cache.
            if (TextUtils.isEmpty(ballImageUrl)) {
                Glide.with(this.floatBall.getContext()).asGif().load(R.drawable.iap_float_ball_default).apply(ImageOptions.defaultOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(new GifImageTarget(this.floatBall.ballImage));
            } else {
                Glide.with(this.floatBall.getContext()).asGif().load(ballImageUrl).apply(ImageOptions.defaultOptions).into(new ImageTarget(this.floatBall.ballImage));
            }

            showFloatLabel();

            // After a second the view has normally been laid out, so expandLabel reads the label's
            // measured width rather than 0.
            this.floatBall.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    expandLabel();
                }
            }, 1000L);

            this.floatBall.setOnClickListener(new BallClickListener(this, runnable));
            this.floatBall.setOnDetectDragListener(new DragListener(this));

            // An empty item type is sent as "Floating", and a JSON failure only skips the event.
            JSONObject localEventProperties = new JSONObject();
            try {
                String itemType = this.floatConfig.itemType;
                localEventProperties.put("event_name", "cashier_item_exposure");
                localEventProperties.put("item_type", TextUtils.isEmpty(itemType) ? "Floating" : itemType);
                AnalyticsHelper.instance.logEvent("cashier_item_exposure", localEventProperties);
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * Acts only while the label is visible, so repeated calls hide it once. The right side slides
     * again because its stops subtracted the old label width, while the left-side stops do not use
     * it.
     */
    public final void hideFloatLabel() {
        if (this.floatBall != null) {
            if (this.floatBall.getLabelView() != null && this.floatBall.getLabelView().getVisibility() == View.VISIBLE) {
                this.floatBall.setFloatLabelVisibility(View.GONE);
                this.labelHidden = true;
                this.labelWidth = 0;
                if (!this.isLeftSide) {
                    slideToEdge();
                }
            }
        }
    }

    public final void showFloatLabel() {
        FloatBallView floatBallView = this.floatBall;
        if (floatBallView != null) {
            // A badge appears only for badgeFlag 1, on the docked side; alignToEdge moves it when
            // the side changes.
            if (this.floatConfig.badgeFlag == 1) {
                if (this.isLeftSide) {
                    floatBallView.leftSideBadge.setVisibility(View.VISIBLE);
                } else {
                    floatBallView.rightSideBadge.setVisibility(View.VISIBLE);
                }
            }
            FloatLabelInfo floatLabelInfo = this.floatConfig.labelInfo;
            if (floatLabelInfo != null) {
                this.floatBall.setFloatLabelVisibility(View.VISIBLE);
                this.floatBall.setBallLabelTxt(floatLabelInfo.text);
                // The label hides after its duration plus one second: a duration of 3000 ms gives
                // 4000 ms.
                this.floatBall.postDelayed(this::hideFloatLabel, floatLabelInfo.duration + 1000);
                JSONObject localEventProperties = new JSONObject();
                try {
                    String itemType = this.floatConfig.labelInfo.itemType;
                    localEventProperties.put("event_name", "cashier_item_exposure");
                    localEventProperties.put("item_type", TextUtils.isEmpty(itemType) ? "other" : itemType);
                    AnalyticsHelper.instance.logEvent("cashier_item_exposure", localEventProperties);
                } catch (JSONException ignored) {
                }
            }
        }
    }

    /**
     * Re-tucks the ball without the pull-in slide, picking the side from a fixed 300 px x
     * threshold and leaving isLeftSide unchanged. With width 1080, ball 180 and no label the right
     * side runs from 1080 to 1020.
     */
    public final void slideToEdge() {
        if (this.floatBall != null) {
            cancelAnimation();
            int screenWidth = ScreenUtils.getScreenWidth(this.application);
            ImageView edgeBarView = this.floatBall.getEdgeBarView();
            WindowManager.LayoutParams ballLayoutParams = (WindowManager.LayoutParams) this.floatBall.getLayoutParams();
            FrameLayout.LayoutParams edgeBarLayoutParams = (FrameLayout.LayoutParams) edgeBarView.getLayoutParams();
            this.animatorSet = new AnimatorSet();

            if (ballLayoutParams.x < 300) {
                this.targetX = -ballSize;
                this.midX = edgeMargin;
                this.edgeX = (this.targetX * 2) / 3;
                // The edge bar is moved to the side of the view that stays on screen and turned
                // 180 degrees; checking its gravity first means it only turns when the side
                // changes.
                if (edgeBarLayoutParams.gravity == Gravity.START) {
                    edgeBarLayoutParams.gravity = Gravity.END;
                    edgeBarView.animate().rotationBy(180.0f).start();
                }
            } else {
                this.targetX = screenWidth;
                this.midX = (this.targetX - ballSize) - edgeMargin - this.labelWidth;
                this.edgeX = this.targetX - (ballSize / 3) - this.labelWidth;
                if (edgeBarLayoutParams.gravity == Gravity.END) {
                    edgeBarLayoutParams.gravity = Gravity.START;
                    edgeBarView.animate().rotationBy(180.0f).start();
                }
            }

            ValueAnimator animHide = ValueAnimator.ofInt(this.targetX, this.edgeX);
            animHide.addListener(new AnimEndListener(this));
            animHide.addUpdateListener((ValueAnimator valueAnimator) -> updateBallPosition(ballLayoutParams, valueAnimator));
            this.animatorSet.playSequentially(new Animator[]{animHide});
            this.animatorSet.start();
        }
    }

    public final void cancelAnimation() {
        if (this.animatorSet != null && this.animatorSet.isRunning()) {
            this.animatorSet.cancel();
        }
    }

    /**
     * A detached view or a missing window manager only drops the reference; otherwise
     * removeViewImmediate detaches the view at once.
     */
    public final void removeBall() {
        cancelAnimation();
        if (this.floatBall != null) {
            if (!this.floatBall.isAttachedToWindow() || this.windowManager == null) {
                this.floatBall = null;
                return;
            }
            this.windowManager.removeViewImmediate(this.floatBall);
            this.floatBall = null;
        }
    }

    /**
     * Shows the ball fully at midX with no animation, recomputing the side from its current x.
     */
    public final void restoreBall() {
        if (this.floatBall != null) {
            cancelAnimation();
            this.floatBall.setFloatBallVisibility(View.VISIBLE);
            this.floatBall.setEdgeBarVisibility(View.GONE);
            int screenWidth = ScreenUtils.getScreenWidth(this.application);
            ImageView edgeBarView = this.floatBall.getEdgeBarView();
            WindowManager.LayoutParams ballLayoutParams = (WindowManager.LayoutParams) this.floatBall.getLayoutParams();
            FrameLayout.LayoutParams edgeBarLayoutParams = (FrameLayout.LayoutParams) edgeBarView.getLayoutParams();
            this.animatorSet = new AnimatorSet();
            alignToEdge(screenWidth, edgeBarView, ballLayoutParams, edgeBarLayoutParams);
            ballLayoutParams.x = this.midX;
            if (this.floatBall.isAttachedToWindow()) {
                this.windowManager.updateViewLayout(this.floatBall, ballLayoutParams);
            }
        }
    }

    public final void alignToEdge(int screenWidth, ImageView edgeBarView, WindowManager.LayoutParams ballLayoutParams, FrameLayout.LayoutParams edgeBarLayoutParams) {
        // The threshold is the x that would centre the ball: (1080 − 180) / 2 = 450, so x 449
        // docks left and 450 docks right.
        if (ballLayoutParams.x < (screenWidth - ballSize) / 2.0f) {
            this.isLeftSide = true;
            this.targetX = -ballSize;
            this.midX = edgeMargin;
            this.edgeX = (this.targetX * 2) / 3;
            if (edgeBarLayoutParams.gravity == Gravity.START) {
                edgeBarLayoutParams.gravity = Gravity.END;
                edgeBarView.animate().rotationBy(180.0f).start();
            }
        } else {
            this.isLeftSide = false;
            this.targetX = screenWidth;
            this.midX = (this.targetX - ballSize) - edgeMargin - this.labelWidth;
            this.edgeX = this.targetX - (ballSize / 3) - this.labelWidth;
            if (edgeBarLayoutParams.gravity == Gravity.END) {
                edgeBarLayoutParams.gravity = Gravity.START;
                edgeBarView.animate().rotationBy(180.0f).start();
            }
        }
        FloatBallView floatBallView = this.floatBall;
        if (floatBallView != null) {
            boolean leftSide = this.isLeftSide;
            // Badges move only when one is already visible, so a ball without a badge keeps none.
            if (floatBallView.rightSideBadge.getVisibility() == View.VISIBLE || floatBallView.leftSideBadge.getVisibility() == View.VISIBLE) {
                if (leftSide) {
                    floatBallView.rightSideBadge.setVisibility(View.GONE);
                    floatBallView.leftSideBadge.setVisibility(View.VISIBLE);
                } else {
                    floatBallView.rightSideBadge.setVisibility(View.VISIBLE);
                    floatBallView.leftSideBadge.setVisibility(View.GONE);
                }
            }
        }
    }

    public final void updateBallPosition(WindowManager.LayoutParams ballLayoutParams, ValueAnimator valueAnimator) {
        ballLayoutParams.x = ((Integer) valueAnimator.getAnimatedValue());
        boolean isHorizontalScreen = ScreenUtils.isLandscape(this.application);
        if (isHorizontalScreen) {
            boolean isNotchScreen;
            // The notch property is read once and cached in ScreenUtils; only "1" counts as a
            // notch.
            Boolean cachedNotch = ScreenUtils.miuiNotch;
            if (cachedNotch != null) {
                isNotchScreen = cachedNotch.booleanValue();
            } else {
                isNotchScreen = TextUtils.equals(ScreenUtils.getSystemProperty("ro.miui.notch"), "1");
                ScreenUtils.miuiNotch = isNotchScreen;
            }
            if (isNotchScreen) {
                int y = ballLayoutParams.y;
                // keep the ball out of the display cutout band
                adjust:
                {
                    // Bounds found earlier are reused when both are positive; otherwise, on API 29
                    // and later, the first bounding rect is read. With no cutout, y becomes the
                    // screen height and the clamp below pulls it back.
                    if (this.cutoutTop > 0 && this.cutoutBottom > 0) {
                        String tag = CommonConstants.TAG;
                    } else if (Build.VERSION.SDK_INT >= 29) {
                        DisplayCutout cutout = this.windowManager.getDefaultDisplay().getCutout();
                        if (cutout == null) {
                            y = ScreenUtils.getScreenHeight(this.application);
                            break adjust;
                        }
                        List<Rect> boundingRects = cutout.getBoundingRects();
                        if (boundingRects != null && boundingRects.size() > 0) {
                            Rect rect = boundingRects.get(0);
                            this.cutoutTop = rect.top;
                            this.cutoutBottom = rect.bottom;
                        }
                    }
                    // With a band of 400–600, a y of 500 moves to 300.
                    if (y >= this.cutoutTop && y <= this.cutoutBottom) {
                        y = this.cutoutTop - 100;
                    }
                }
                ballLayoutParams.y = y;
            }
        }
        int screenHeight = ScreenUtils.getScreenHeight(this.application);
        Resources system = Resources.getSystem();
        int identifier = system.getIdentifier("navigation_bar_height", "dimen", "android");
        // The lowest allowed y is the screen height minus the navigation bar minus ballSpan: 2400
        // − 130 − 180 = 2090, so a y of 2200 becomes 2090.
        int maxY = screenHeight - (identifier != 0 ? system.getDimensionPixelSize(identifier) : 0) - ballSpan;
        if (ballLayoutParams.y > maxY) {
            ballLayoutParams.y = maxY;
        }
        // updateViewLayout throws for a view that is not attached, so a detached ball only has its
        // params changed.
        if (this.floatBall != null && this.floatBall.isAttachedToWindow()) {
            this.windowManager.updateViewLayout(this.floatBall, ballLayoutParams);
        }
    }

    public final void expandLabel() {
        if (this.floatBall != null) {
            this.floatBall.setFloatBallVisibility(View.VISIBLE);
            this.floatBall.setEdgeBarVisibility(View.GONE);
            int screenWidth = ScreenUtils.getScreenWidth(this.application);
            ImageView edgeBarView = this.floatBall.getEdgeBarView();
            String edgeBarImageUrl = this.floatConfig.edgeBarImageUrl;
            if (!TextUtils.isEmpty(edgeBarImageUrl)) {
                Glide.with(this.application).load(edgeBarImageUrl).apply(ImageOptions.defaultOptions.transform(new RoundedCorners(this.application.getResources().getDimensionPixelSize(R.dimen.d12)))).into(edgeBarView);
            }
            // A hidden label counts as zero width, so the right-side stops stop leaving room for
            // it.
            this.labelWidth = this.labelHidden ? 0 : this.floatBall.getLabelView().getWidth();
            WindowManager.LayoutParams ballLayoutParams = (WindowManager.LayoutParams) this.floatBall.getLayoutParams();
            FrameLayout.LayoutParams edgeBarLayoutParams = (FrameLayout.LayoutParams) edgeBarView.getLayoutParams();
            this.animatorSet = new AnimatorSet();

            alignToEdge(screenWidth, edgeBarView, ballLayoutParams, edgeBarLayoutParams);

            // The three 200 ms slides run x to midX, then after one second midX to targetX, then
            // targetX to edgeX. On the left with margin 15 and ball 180 this is x → 15 → −180 →
            // −120.
            ValueAnimator animFloat = ValueAnimator.ofInt(ballLayoutParams.x, this.midX).setDuration(200);
            animFloat.addUpdateListener((ValueAnimator valueAnimator) -> updateBallPosition(ballLayoutParams, valueAnimator));

            ValueAnimator animShow = ValueAnimator.ofInt(this.midX, this.targetX).setDuration(200);
            animShow.setStartDelay(1000L);
            animShow.addUpdateListener((ValueAnimator valueAnimator) -> updateBallPosition(ballLayoutParams, valueAnimator));

            ValueAnimator animHide = ValueAnimator.ofInt(this.targetX, this.edgeX).setDuration(200);
            animHide.addListener(new EdgeAnimListener(this));
            animHide.addUpdateListener((ValueAnimator valueAnimator) -> updateBallPosition(ballLayoutParams, valueAnimator));

            this.animatorSet.playSequentially(new Animator[]{animFloat, animShow, animHide});
            this.animatorSet.start();
        }
    }

}
