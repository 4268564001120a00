/*
 * A draggable floating ball that FloatBallManager shows over the host activity. While visible it
 * changes its drawable every 150 ms. When released after a drag it snaps to the nearer side edge,
 * and 2 seconds after any snap or reset a timer shrinks it into a small edge tab. A tap opens the
 * float ball web page, with a one-second guard against repeated taps. All size changes go into the
 * shared layoutParams and are pushed to the manager. The constructor shows the ball and calls
 * reset, and release ends its use.
 */
package com.talvemex.fqgamesdk.ball;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.talvemex.fqgamesdk.ball.view.FloatBallManager;
import com.talvemex.fqgamesdk.bean.AccountInfo;
import com.talvemex.fqgamesdk.config.SdkConfig;
import com.talvemex.fqgamesdk.config.UrlConfig;
import com.talvemex.fqgamesdk.db.AccountCursor;
import com.talvemex.fqgamesdk.db.AccountDao;
import com.talvemex.fqgamesdk.utils.AppUtils;
import com.talvemex.fqgamesdk.utils.DeviceUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ACFloatBall extends AppCompatImageView {
    /**
     * Raw screen coordinates: the down point is kept from ACTION_DOWN and compared with the move
     * and release points to tell a tap from a drag.
     */
    private int downX, downY, touchX, touchY, releaseX, releaseY;

    private boolean canClick = true;

    /**
     * True while the ball is collapsed to an edge tab. The frame handler skips frame changes while
     * it is set, and a touch-down clears it.
     */
    private boolean isHidden;
    /**
     * Chooses which edge the auto-hide timer collapses to. Each snap and reset set it.
     */
    private boolean hideToLeftNext = true;
    private Timer hideTimer;

    /**
     * With a single name the frame loop always shows the same drawable.
     */
    private String[] ballImages = new String[]{"ball"};

    private int imageIndex = 0;

    /**
     * Each message shows the frame at imageIndex and then advances. The modulo wraps before use,
     * so with one name the index goes 0, 1, then back to 0.
     */
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (ballImages.length > 0) {
                if (!isHidden) {
                    imageIndex %= ballImages.length;
                    setImageDrawable(ContextCompat.getDrawable(AppUtils.getContext(),
                            AppUtils.getResourceId(ballImages[imageIndex], "drawable")));
                    imageIndex++;
                }
            } else {
                // An empty frame list stops the loop instead of indexing into it.
                animHandler.removeCallbacks(animRunnable);
            }
        }
    };

    private Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself before sending the frame message, so the loop repeats
            // every 150 ms until stopAnimation removes it.
            animHandler.postDelayed(animRunnable, 150L);
            animHandler.sendEmptyMessage(0);
        }
    };
    private Activity activity;
    private FloatBallManager ballManager;
    private FrameLayout.LayoutParams layoutParams;

    public ACFloatBall(Activity context) {
        super(context);
        activity = context;
        ballManager = FloatBallManager.getInstance();
        layoutParams = new FrameLayout.LayoutParams(0, 0);

        layoutParams.width = (int) AppUtils.getDimensionRes(AppUtils.getResourceId("fq_float_ball_normal_width", "dimen"));
        layoutParams.height = (int) AppUtils.getDimensionRes(AppUtils.getResourceId("fq_float_ball_normal_height", "dimen"));
        // The size and position are set before showBall so the manager adds the view at normal
        // size. reset then starts the animation and the auto-hide timer.
        initLayoutParams();
        ballManager.showBall(this, layoutParams);
        reset();
    }

    /**
     * 启动FloatBallActivity activity界面  横竖屏会显示的会不一样
     */
    private void openBallActivity() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // "LANDSCAPE" selects the landscape page and any other value the portrait one. screenOrientation
        // must not be null, since equals is called on it.
        if (UrlConfig.screenOrientation.equals("LANDSCAPE")) {
            intent.setComponent(new ComponentName(AppUtils.getContext().getPackageName(),
                    FloatBallLandscapeActivity.class.getName()));
        } else {
            intent.setComponent(new ComponentName(AppUtils.getContext().getPackageName(),
                    FloatBallActivity.class.getName()));
        }
        // Needed when AppUtils.getContext() is not an Activity context, since such a context
        // cannot start an activity into an existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtils.getContext().startActivity(intent);
    }

    /**
     * 获取账号信息
     */
    private AccountInfo getAccountInfo() {
        // Returns the first row of queryAllAccounts, and only when the uid query has rows. It
        // returns null otherwise.
        Cursor cursor = AccountDao.queryAccount(SdkConfig.uid);
        if (cursor != null && cursor.getCount() > 0) {
            AccountCursor accountCursor = new AccountCursor(AccountDao.queryAllAccounts());
            accountCursor.moveToFirst();
            AccountInfo accountInfo = accountCursor.toAccountInfo();
            accountCursor.close();
            return accountInfo;
        }
        return null;
    }

    public void startAnimation() {
        animHandler.post(animRunnable);
    }

    public void stopAnimation() {
        animHandler.removeCallbacks(animRunnable);
    }

    public void onClick() {
        // Taps are ignored until the delayed runnable clears the flag 1000 ms after the page was
        // opened.
        if (canClick) {
            canClick = false;
            openBallActivity();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    canClick = true;
                }
            }, 1000);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // If x lies beyond the new screen width, or more than one ball width away from both edges,
        // the ball is pinned to the right edge. Example with width 1080 and ball 100: x = 500
        // moves to 980, while x = 50 stays.
        if (getX() > DeviceUtils.getScreenWidth() ||
                (getX() > layoutParams.width
                        && getX() < DeviceUtils.getScreenWidth() - layoutParams.width)) {
            setX(DeviceUtils.getScreenWidth() - layoutParams.width);
        }
        // A y below the new screen height moves the ball to the bottom edge.
        if (getY() > DeviceUtils.getScreenHeight()) {
            setY(DeviceUtils.getScreenHeight() - layoutParams.height);
        }
        super.onConfigurationChanged(newConfig);
    }

    boolean isDragging = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isHidden = false;
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = (int) event.getRawX();
                touchY = (int) event.getRawY();
                // Movement past the touch slop on either axis counts as a drag. The first such
                // move restores the normal size, restarts the animation and cancels the pending
                // hide. Later moves centre the ball under the finger: a touch at (400, 600) with a
                // 100×100 ball sets x 350, y 550.
                if (Math.abs(touchX - downX) > ViewConfiguration.get(AppUtils.getContext())
                        .getScaledTouchSlop() || Math.abs(touchY - downY) > ViewConfiguration.get(AppUtils.getContext()).getScaledTouchSlop()) {
                    if (!isDragging) {
                        isDragging = true;
                        startAnimation();
                        layoutParams.width = (int) AppUtils.getDimensionRes(AppUtils.getResourceId("fq_float_ball_normal_width", "dimen"));
                        layoutParams.height = (int) AppUtils.getDimensionRes(AppUtils.getResourceId("fq_float_ball_normal_height", "dimen"));
                        ballManager.updateLayoutParams(layoutParams);
                        // Without this the timer could collapse the ball into a tab in the middle
                        // of a drag.
                        hideTimer.cancel();
                    } else {
                        setX(touchX - layoutParams.width / 2);
                        setY(touchY - layoutParams.height / 2);
                        ballManager.updateLayoutParams(layoutParams);
                    }
                    bringToFront();
                }
                break;
            case MotionEvent.ACTION_UP:
                releaseX = (int) event.getRawX();
                releaseY = (int) event.getRawY();
                // Staying under the slop on both axes is a tap. Otherwise the ball's centre picks
                // the edge: with screen width 1080 and ball width 100, x = 600 gives centre 650 >
                // 540, so it snaps right.
                if (Math.abs(releaseX - downX) < ViewConfiguration.get(AppUtils.getContext())
                        .getScaledTouchSlop() && Math.abs(releaseY - downY) < ViewConfiguration.get(AppUtils.getContext()).getScaledTouchSlop()) {
                    onClick();
                } else {
                    int centerX = (int) (getX() + layoutParams.width / 2);
                    if (centerX > DeviceUtils.getScreenWidth() / 2) {
                        snapToRight();
                    } else {
                        snapToLeft();
                    }
                }
                break;
        }

        // Consuming every event keeps MOVE and UP coming to this view.
        return true;
    }

    private void initLayoutParams() {
        // Top-left gravity makes the setX/setY values offsets from the top-left corner. The ball
        // starts at (0, 150).
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = (int) AppUtils.getDimensionRes(AppUtils.getResourceId("fq_float_ball_normal_width", "dimen"));
        layoutParams.height = (int) AppUtils.getDimensionRes(AppUtils.getResourceId("fq_float_ball_normal_height", "dimen"));
        setX(0);
        setY(150);
    }

    /**
     * Switches to the right-facing tab image and the smaller hide size, pushes the size, then
     * aligns the tab to the right edge using the new width.
     */
    private void hideToRight() {
        isHidden = true;
        stopAnimation();
        setImageDrawable(ContextCompat.getDrawable(AppUtils.getContext(),
                AppUtils.getResourceId("fq_iv_hide_right", "drawable")));
        layoutParams.width = (int) AppUtils.getDimensionRes(AppUtils.getResourceId("fq_float_ball_hide_width", "dimen"));
        layoutParams.height = (int) AppUtils.getDimensionRes(AppUtils.getResourceId("fq_float_ball_hide_height", "dimen"));
        DeviceUtils.getScreenHeight();
        DeviceUtils.getScreenWidth();
        ballManager.updateLayoutParams(layoutParams);
        setX(DeviceUtils.getScreenWidth() - layoutParams.width);
        bringToFront();
    }

    /**
     * Moves to the left edge, keeps y on screen and restarts the auto-hide countdown toward the
     * left.
     */
    private void snapToLeft() {
        hideToLeftNext = true;
        setX(0);
        clampPosition();
        ballManager.updateLayoutParams(layoutParams);
        scheduleAutoHide();
        bringToFront();
    }

    private void snapToRight() {
        hideToLeftNext = false;
        ballManager.updateLayoutParams(layoutParams);
        // One pixel past the right-aligned position, using the current normal width.
        setX(DeviceUtils.getScreenWidth() - layoutParams.width + 1);
        clampPosition();
        scheduleAutoHide();
        bringToFront();
    }

    public void clampPosition() {
        // Keeps y in [0, screenHeight − ballHeight]. With height 1920 and ball 100, y = −30
        // becomes 0 and y = 1900 becomes 1820.
        float clampedY = Math.min(Math.max(getY(), 0), DeviceUtils.getScreenHeight() - layoutParams.height);
        super.setY(clampedY);
    }

    /**
     * Returns the ball to its start: visible, normal size at (0, 150), animating, with a left hide
     * scheduled.
     */
    public void reset() {
        hideToLeftNext = true;
        isHidden = false;
        setVisibility(VISIBLE);
        initLayoutParams();
        startAnimation();
        ballManager.updateLayoutParams(layoutParams);
        scheduleAutoHide();
    }

    /**
     * ballManager is null afterwards, so methods that use it must not be called again.
     */
    public void release() {
        // A pending auto-hide, or the running frame animation, would otherwise run on the
        // released ball.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        stopAnimation();
        ballManager.removeBall();
        ballManager = null;
        activity = null;
    }

    /**
     * Each call creates a new Timer. After 2000 ms the task posts back to the view's thread,
     * because the view and its layout may only be changed there.
     */
    public void scheduleAutoHide() {
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A hide posted before release finds the ball released: it stays put.
                        if (ballManager == null) {
                            return;
                        }
                        if (hideToLeftNext) {
                            hideToLeft();
                        } else {
                            hideToRight();
                        }
                    }
                });
            }
        }, 2000);
    }

    /**
     * Mirrors hideToRight for the left edge, with the tab placed at x = −1.
     */
    private void hideToLeft() {
        isHidden = true;
        stopAnimation();
        setImageDrawable(ContextCompat.getDrawable(AppUtils.getContext(), AppUtils.getResourceId("fq_iv_hide_left", "drawable")));
        layoutParams.width = (int) AppUtils.getDimensionRes(AppUtils.getResourceId("fq_float_ball_hide_width", "dimen"));
        layoutParams.height = (int) AppUtils.getDimensionRes(AppUtils.getResourceId("fq_float_ball_hide_height", "dimen"));
        ballManager.updateLayoutParams(layoutParams);
        setX(-1);
        bringToFront();
    }
}
