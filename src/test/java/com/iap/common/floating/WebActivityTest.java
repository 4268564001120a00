/*
 * Checks, in Robolectric on a fixed screen size, how the web page works with the floating ball. A
 * tap on the ball hides it. WebActivity loads the URL from its extra_url extra. Back first steps
 * back through the WebView history, and the on-screen back button finishes the page. Destroying
 * the page clears the shared webPageOpen flag and brings the ball back, visible, at window x
 * edgeMargin.
 */
package com.iap.common.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import com.iap.common.floating.model.FloatConfig;
import com.iap.common.floating.model.FloatManager;
import java.lang.ref.WeakReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class WebActivityTest {

    @Test
    public void showsThePageStepsBackThroughItsHistoryThenClosesAndBringsTheBallBack() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FloatBallManager ball = new FloatBallManager();
        // The empty click callback starts nothing, so after the tap only the ball's hiding is
        // checked and the page is built by hand below.
        ball.show(new WeakReference<>(game), new FloatConfig(), () -> { });
        ball.floatBall.performClick();
        assertEquals(View.GONE, ball.floatBall.getVisibility());

        Intent intent = new Intent(game, WebActivity.class).putExtra("extra_url", "https://example.com/shop");
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        WebActivity page = controller.get();
        assertEquals("https://example.com/shop", shadowOf(page.webView).getLastLoadedUrl());
        // the page and a link the user followed
        shadowOf(page.webView).pushEntryToHistory("https://example.com/shop");
        shadowOf(page.webView).pushEntryToHistory("https://example.com/shop/item");

        // With two history entries, the key press must call goBack once and leave the page open.
        // The back button then finishes it.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.backButton.performClick();
        assertTrue(page.isFinishing());

        // The flag and the ball are checked only after onDestroy has run, which is when they are
        // restored.
        controller.destroy();
        assertFalse(FloatManager.settings.webPageOpen);
        assertEquals(View.VISIBLE, ball.floatBall.getVisibility());
        assertEquals(FloatBallManager.edgeMargin, ((WindowManager.LayoutParams) ball.floatBall.getLayoutParams()).x);
    }
}
