/*
 * Covers the calls a game can make without init: Facebook URL and bitmap sharing, the Play Store
 * jump and vibration. Sharing records its content in ShareDialog's static list. When ShareDialog
 * is unavailable, a share shows the fb_share_error toast instead. The store jump is checked with
 * activity checking turned on, so an intent only starts when an installed activity matches it. The
 * filter helper builds the intent filters for those activities and is also used by FqGameInitTest.
 * After each test, ShareDialog availability and activity checking go back to their defaults.
 */
package com.talvemex.fqgamesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Vibrator;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.talvemex.fqgamesdk.utils.AppUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Facebook sharing, the store link and vibration, as a game calls them (they need no init). */
@RunWith(RobolectricTestRunner.class)
public class FqGameShareTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own game activity.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void reset() {
        // Both settings are static or tied to the application, so they are put back for the tests
        // that follow.
        ShareDialog.available = true;
        shadowOf(game.getApplication()).checkActivities(false);
    }

    @Test
    public void sharesTheUrlWithTheQuoteAndTheBitmapAsAPhotoElseToldSharingIsUnavailable() {
        // The list is static and is cleared so indexes 0 and 1 are this test's two shares.
        ShareDialog.shown.clear();
        FqGame.shareFaceBookUrl(game, "Come and play", "https://game.example/invite");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        FqGame.shareFaceBookBitmap(game, bitmap);

        ShareLinkContent link = (ShareLinkContent) ShareDialog.shown.get(0);
        assertEquals("https://game.example/invite", link.getContentUrl().toString());
        // The URL share becomes ShareLinkContent carrying the quote. The bitmap share becomes
        // SharePhotoContent holding the same Bitmap object.
        assertEquals("Come and play", link.getQuote());
        assertSame(bitmap, ((SharePhotoContent) ShareDialog.shown.get(1)).getPhotos().get(0).getBitmap());

        // With sharing unavailable, each call shows the fb_share_error toast and adds nothing, so
        // the list stays at two.
        ShareDialog.available = false;
        String error = AppUtils.getString(AppUtils.getResourceId("fb_share_error", "string"));
        FqGame.shareFaceBookUrl(game, "q", "https://game.example/");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // The toast is reset so the second assertion can only pass on the bitmap call's own toast.
        ShadowToast.reset();
        FqGame.shareFaceBookBitmap(game, bitmap);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShareDialog.shown.size());
    }

    @Test
    public void jumpGooglePlayOpensTheStoreAppsPageElseTheWebPage() {
        // With activity checking on, only an intent some registered activity resolves can start.
        // At first only a browser handles https.
        shadowOf(game.getApplication()).checkActivities(true);
        ShadowPackageManager pm = shadowOf(game.getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, filter(Intent.ACTION_VIEW, "https"));

        FqGame.jumpGooglePlay(game, "com.example.game");
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", web.getDataString());
        // With no store app, the jump opens the https details page with no package set.
        assertNull(web.getPackage());

        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        pm.addActivityIfNotPresent(store);
        // Once an activity of the com.android.vending package handles the market scheme, the jump
        // uses a market URI aimed at that package.
        pm.addIntentFilterForActivity(store, filter(Intent.ACTION_VIEW, "market"));
        FqGame.jumpGooglePlay(game, "com.example.game");
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
    }

    static IntentFilter filter(String action, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        // Implicit startActivity intents only match filters that include CATEGORY_DEFAULT, so
        // without it the activity would not resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        return filter;
    }

    @Test
    public void vibrationVibratesForTheGivenTime() {
        // The vibrator records the 300 ms the call asked for.
        FqGame.vibration(game, 300);
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }
}
