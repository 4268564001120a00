/*
 * Drives AdUtils.onPaidEvent with AdMob paid-impression values and checks two things: the Firebase
 * Analytics events it logs, and the running sum it keeps in PreferenceCache.
 */
package com.talvemex.fqgamesdk.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.google.android.gms.ads.AdValue;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvemex.fqgamesdk.common.FqGame;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

    @Test
    public void eachPaidImpressionIsReportedAndTheirTotalOnceItReachesOneCentThenItStartsAgain() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FqGame.onCreate(game);
        List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalytics.getInstance(game).events;
        // Clear the events logged during FqGame.onCreate and any sum left in the cache, so the
        // sequence below starts from zero.
        events.clear();
        PreferenceCache.getInstance().setTaichiCache(0f);

        for (int i = 0; i < 4; i++) AdUtils.onPaidEvent(new AdValue(AdValue.PrecisionType.PRECISE, 4000L));

        List<String> names = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent e : events) names.add(e.name);
        // 4000 micros is 0.004 USD. After three impressions the sum is 0.012, which is past 0.01,
        // so the total is logged right after the third impression's own event.
        assertEquals(List.of("Ad_Impression_Revenue", "Ad_Impression_Revenue", "Ad_Impression_Revenue",
                "Total_Ads_Revenue_001", "Ad_Impression_Revenue"), names);
        assertEquals("PRECISE", events.get(0).params.getString("precisionType"));
        assertEquals(0.012, events.get(3).params.getDouble("value"), 1e-6);
        assertEquals("USD", events.get(3).params.getString("currency"));
        // The cache holds 0.004 rather than 0.016, which shows the sum restarted from zero once
        // the total was logged.
        assertEquals(0.004, PreferenceCache.getInstance().getTaichiCache(), 1e-6);
    }
}
