/*
 * Checks how SplashActivity hands off to MainActivity in three cases. With a network, the
 * interstitial shows as a toast, and MainActivity starts only after that ad closes. Without a
 * network, MainActivity starts at 5000 ms. Leaving the splash early starts nothing and shows no
 * ad. The network is removed by clearing the shadow ConnectivityManager's active network, which
 * keeps the interstitial from ever loading.
 */
package com.dalvabex.halloweendrummachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void shownAdOpensMainActivityWhenItCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash window must carry FLAG_FULLSCREEN.
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Running the posted ad-load callback lets the splash show the interstitial, seen as its
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Interstitial ad", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Ten seconds covers the 3000 ms after which the shown ad reports closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // A second read is null, so MainActivity was started exactly once.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("start_fragment"));
    }

    @Test
    public void withoutAdMainActivityOpensAfter5000ms() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // At 4999 ms nothing has started; one more millisecond reaches 5000, when MainActivity
        // starts with no ad toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingBeforeTheAdOrTheTimerOpensNothingLater() {
        // online is created while the network is still present, so its ad load is posted; offline
        // is created after the network is cleared.
        ActivityController<SplashActivity> online = Robolectric.buildActivity(SplashActivity.class).create();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<SplashActivity> offline = Robolectric.buildActivity(SplashActivity.class).create();
        for (ActivityController<SplashActivity> splash : Arrays.asList(online, offline)) {
            // Back and destroy happen before the looper runs, so neither the posted ad load nor
            // the 5000 ms timer may start anything or show a toast afterwards.
            splash.get().onBackPressed();
            splash.destroy();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(online.get()).getNextStartedActivity());
        assertNull(shadowOf(offline.get()).getNextStartedActivity());
    }
}
