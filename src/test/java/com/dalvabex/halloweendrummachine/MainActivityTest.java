/*
 * Drives MainActivity under Robolectric through its start screen, drum screen, lock dialog and ad
 * counters, checking views, played sounds, saved preferences and fragment tags after each step.
 * The helpers follow a fixed order: launch builds and resumes the activity and then drains the
 * main looper, and tap clicks a view and drains again, so fragment transactions and posted ad
 * callbacks have run before the asserts. The drums helper taps Start to reach the "date_Fragment"
 * screen. Lock state lives in the application's SharedPreferences under
 * MainActivity.APP_PREFERENCES, where a "mVideoAD" key set to false marks that slot unlocked, and
 * tests seed these keys before launching.
 */
package com.dalvabex.halloweendrummachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Pad i is expected to play SAMPLES[i]: both arrays hold eight entries in the same order, so
     * index 0 pairs imageViewPlay1 with ef1.
     */
    private static final int[] PADS = {R.id.imageViewPlay1, R.id.imageViewPlay2, R.id.imageViewPlay3,
            R.id.imageViewPlay4, R.id.imageViewPlay5, R.id.imageViewPlay6, R.id.imageViewPlay7, R.id.imageViewPlay8};
    private static final int[] SAMPLES = {R.raw.ef1, R.raw.ef2, R.raw.ef3, R.raw.ef4, R.raw.ef5, R.raw.ef6,
            R.raw.ef7, R.raw.ef8};
    /**
     * Six lock icons, one per lockable slot, where LOCKS[i] belongs to the preference key
     * "mVideoAD" + (i + 1). For example, index 1 is the icon of mVideoAD2.
     */
    private static final int[] LOCKS = {R.id.imageViewLock1, R.id.imageViewLock2, R.id.imageViewLock3,
            R.id.imageViewLock4, R.id.imageViewLock5, R.id.imageViewLock6};

    /**
     * Set by launch or directly by a test, and read by every helper below, so a test must assign
     * it before using them.
     */
    private MainActivity activity;

    @Before
    public void registerMedia() {
        // Robolectric only creates MediaPlayers for sources its provider describes; an empty
        // MediaInfo for every source lets the loop players be created and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    private MainActivity launch() {
        // setup runs create, start, resume and visible; idle(0) then runs what those steps posted,
        // such as the banner text and the ad-load callbacks.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return activity;
    }

    private static void idle(int millis) {
        // Moves the paused main looper's clock forward by millis and runs every task due by then,
        // so idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void tap(int id) {
        // performClick runs the listener at once, but fragment commits and anything it posts wait
        // for the looper, hence the idle(0) after it.
        activity.findViewById(id).performClick();
        idle(0);
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private DateFragment drums() {
        // Tapping Start adds the drum screen under the tag "date_Fragment"; the cast fails if
        // another fragment type holds that tag.
        tap(R.id.textViewStart);
        return (DateFragment) fragment("date_Fragment");
    }

    private boolean played(int raw) {
        // Asks the SoundPool shadow whether raw was played since the last clearPlayed, reading the
        // activity's soundPool field directly.
        return shadowOf(activity.soundPool).wasResourcePlayed(raw);
    }

    private int icon(int id) {
        // Returns the resource id the ImageView's drawable was created from, which tells the
        // toggle icons btn_plypause and btn_plypause_on apart.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static SharedPreferences settings() {
        // Mode 0 is Context.MODE_PRIVATE; this is the file the activity keeps its lock flags in,
        // so tests can seed and check them.
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.APP_PREFERENCES, 0);
    }

    private static void unlockAll() {
        SharedPreferences.Editor editor = settings().edit();
        for (int i = 1; i <= 6; i++) {
            editor.putBoolean("mVideoAD" + i, false);
        }
        // commit writes synchronously, so a launch right after sees all six slots unlocked.
        editor.commit();
    }

    /**
     * Expects both start buttons in a typeface other than the default, the alpha fade on Start
     * only, the banner text once resumed, and the hit click from More Games.
     */
    @Test
    public void startScreenShowsButtonsInAssetFontWithBannerAndClickSound() {
        // Before resume no frame runs, so the fade-in is still on.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        activity = controller.get();
        assertNotNull(fragment("start_fragment"));
        TextView start = activity.findViewById(R.id.textViewStart);
        TextView more = activity.findViewById(R.id.textViewMoreGames);
        assertNotSame(Typeface.DEFAULT, start.getTypeface());
        assertNotSame(Typeface.DEFAULT, more.getTypeface());
        assertTrue(start.getAnimation() instanceof AlphaAnimation);
        assertNull(more.getAnimation());
        // Resuming and idling lets the banner's posted load run, which sets the text "Ad".
        controller.resume().visible();
        idle(0);
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
        tap(R.id.textViewMoreGames);
        assertTrue(played(R.raw.hit));
    }

    /**
     * Slots 2 and 6 are seeded unlocked, so only their lock icons are hidden, and countADS is
     * expected to read 2 on the drum screen.
     */
    @Test
    public void startOpensDrumScreenWithLockIconsOfLockedSlotsOnly() {
        settings().edit().putBoolean("mVideoAD2", false).putBoolean("mVideoAD6", false).commit();
        launch();
        DateFragment drums = drums();
        assertNotNull(drums);
        // Start pushes the drum screen onto the back stack, giving exactly one entry.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(2, activity.countADS);
        for (int i = 0; i < 6; i++) {
            // Indexes 1 and 5 are slots 2 and 6, the unlocked ones; the other four icons stay
            // visible.
            int expected = i == 1 || i == 5 ? View.INVISIBLE : View.VISIBLE;
            assertEquals(expected, activity.findViewById(LOCKS[i]).getVisibility());
        }
    }

    @Test
    public void moreGamesOpensTheStoreLink() {
        launch();
        tap(R.id.textViewMoreGames);
        // getNextStartedActivity returns the intent More Games started, which must view the string
        // resource appelsin.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.appelsin), intent.getDataString());
    }

    @Test
    public void unlockedPadsPlayTheirSampleAndFlash() {
        unlockAll();
        launch();
        drums();
        for (int i = 0; i < 8; i++) {
            // Clicking without idling lets the test see the AlphaAnimation on the flash view
            // before the looper runs it.
            activity.findViewById(PADS[i]).performClick();
            assertTrue(activity.findViewById(R.id.imageView).getAnimation() instanceof AlphaAnimation);
            idle(0);
            assertTrue("pad " + (i + 1), played(SAMPLES[i]));
            // Clearing after each pad makes the next check prove that this pad played its own
            // sample, not an earlier one.
            shadowOf(activity.soundPool).clearPlayed();
        }
        assertNull(fragment("dialog_fragment"));
    }

    /**
     * With no seeded preferences pads 1 to 4 are locked, so each opens "dialog_fragment" and plays
     * nothing, while pads 5 to 8 play.
     */
    @Test
    public void lockedPadsOneToFourOpenTheDialogInsteadOfPlaying() {
        launch();
        drums();
        for (int i = 0; i < 8; i++) {
            tap(PADS[i]);
            // For i = 0 to 3 the sample must not have played and the dialog must be open; for i =
            // 4 to 7 it is the reverse.
            assertEquals("pad " + (i + 1), i >= 4, played(SAMPLES[i]));
            assertEquals("pad " + (i + 1), i < 4, fragment("dialog_fragment") != null);
            if (i < 4) {
                // Back closes the dialog, so the next pad press starts from the drum screen alone.
                activity.onBackPressed();
                idle(0);
            }
        }
    }

    /**
     * Each toggle starts a looping player on its beat and shows the on icon. Pressing any toggle
     * while a loop plays stops it and resets all three icons instead of starting a new beat.
     */
    @Test
    public void togglesLoopTheirBeatAndAnyPressWhilePlayingStopsAll() {
        unlockAll();
        launch();
        drums();
        int[] toggles = {R.id.imageViewBtnPlay1, R.id.imageViewBtnPlay2, R.id.imageViewBtnPlay3};
        int[] beats = {R.raw.bit1, R.raw.bit2, R.raw.bit3};
        MediaPlayer previous = null;
        for (int i = 0; i < 3; i++) {
            tap(toggles[i]);
            // Each new beat must find the previous player in END state, that is released; previous
            // is null on the first pass.
            assertTrue(previous == null || shadowOf(previous).getState() == ShadowMediaPlayer.State.END);
            previous = activity.mediaPlayer;
            assertTrue(activity.mediaPlayer.isPlaying());
            assertTrue(activity.mediaPlayer.isLooping());
            assertEquals(beats[i], shadowOf(activity.mediaPlayer).getSourceResId());
            assertEquals(R.drawable.btn_plypause_on, icon(toggles[i]));
            // (i + 1) % 3 wraps, so when i = 2 toggle 1 is the one that stops the loop.
            tap(toggles[(i + 1) % 3]);
            assertFalse(activity.mediaPlayer.isPlaying());
            for (int toggle : toggles) {
                assertEquals(R.drawable.btn_plypause, icon(toggle));
            }
        }
        // The drum screen's back view must also stop a playing loop.
        tap(R.id.imageViewBtnPlay1);
        tap(R.id.imageViewBack);
        assertFalse(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void destroyReleasesTheLoopPlayer() {
        unlockAll();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        drums();
        tap(R.id.imageViewBtnPlay1);
        // Destroying the activity while a loop plays must leave the player released.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
    }

    /**
     * With the slots locked, toggles 2 and 3 set mMode to 10 and 11, open the dialog and create no
     * player, and the flags isPlay2 and isPlay3 stay false.
     */
    @Test
    public void lockedTogglesSendTheirCodeAndStayOff() {
        launch();
        DateFragment drums = drums();
        tap(R.id.imageViewBtnPlay2);
        assertEquals(10, activity.mMode);
        assertNotNull(fragment("dialog_fragment"));
        assertNull(activity.mediaPlayer);
        activity.onBackPressed();
        tap(R.id.imageViewBtnPlay3);
        assertEquals(11, activity.mMode);
        assertEquals(R.drawable.btn_plypause, icon(R.id.imageViewBtnPlay3));
        assertFalse(drums.isPlay2 || drums.isPlay3);
    }

    /**
     * A tap on the dialog's root view plays the hit click and keeps the dialog open; NO closes it
     * without playing the locked pad's sample.
     */
    @Test
    public void dialogNoClosesAndBackgroundOnlyClicks() {
        launch();
        drums();
        tap(R.id.imageViewPlay1);
        // Drops what opening the dialog played, so the check below covers only the root-view tap.
        shadowOf(activity.soundPool).clearPlayed();
        fragment("dialog_fragment").getView().performClick();
        assertTrue(played(R.raw.hit));
        assertNotNull(fragment("dialog_fragment"));
        tap(R.id.textViewNO);
        assertNull(fragment("dialog_fragment"));
        assertFalse(played(R.raw.ef1));
    }

    /**
     * The rewarded video only becomes ready 3000 ms after UnityAds.initialize, so YES here must
     * show the wait toast, keep the dialog and leave slot 1 locked.
     */
    @Test
    public void yesBeforeTheVideoIsReadyAsksToWaitAndKeepsTheDialog() {
        launch();
        drums();
        tap(R.id.imageViewPlay1);
        tap(R.id.textViewYES);
        assertEquals(activity.getString(R.string.wait), ShadowToast.getTextOfLatestToast());
        assertNotNull(fragment("dialog_fragment"));
        // The default of true makes a missing key count as locked too.
        assertTrue(settings().getBoolean("mVideoAD1", true));
    }

    @Test
    public void yesUnlocksTheSlotOfTheLastPressAndKeepsItAfterARestart() {
        // These six presses open the dialog for slots 1 to 6, in that order.
        int[] presses = {R.id.imageViewPlay1, R.id.imageViewPlay2, R.id.imageViewPlay3, R.id.imageViewPlay4,
                R.id.imageViewBtnPlay2, R.id.imageViewBtnPlay3};
        launch();
        DateFragment drums = drums();
        // Waits the 3000 ms until the rewarded video is ready, so YES can show it.
        idle(3000);
        for (int i = 0; i < 6; i++) {
            tap(presses[i]);
            tap(R.id.textViewYES);
            assertEquals("Rewarded video", ShadowToast.getTextOfLatestToast());
            assertNull(fragment("dialog_fragment"));
            for (int slot = 1; slot <= 6; slot++) {
                // After the press at index i, slots 1 to i + 1 are false and the rest still true.
                // For example, after i = 1 slots 1 and 2 are unlocked and 3 to 6 are locked.
                assertEquals("slot " + slot, slot > i + 1, settings().getBoolean("mVideoAD" + slot, true));
            }
        }
        assertFalse(drums.mLock1 || drums.mLock2 || drums.mLock3 || drums.mLock4 || drums.mLock5 || drums.mLock6);
        tap(R.id.imageViewPlay1);
        assertTrue(played(R.raw.ef1));

        // A fresh launch must read the saved flags and hide all six lock icons.
        launch();
        drums();
        for (int lock : LOCKS) {
            assertEquals(View.INVISIBLE, activity.findViewById(lock).getVisibility());
        }
    }

    /**
     * Recreating the activity while a lock dialog is open must restore the drum screen with its
     * locks and keep the dialog tied to slot 2, so YES still unlocks that slot.
     */
    @Test
    public void recreatedDrumScreenKeepsItsLocksAndTheDialogStillUnlocksItsSlot() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        drums();
        tap(R.id.imageViewPlay2);
        activity = controller.recreate().get();
        // Waits 3000 ms so the rewarded video is ready before YES is tapped.
        idle(3000);
        // After recreation the start fragment is still found by its tag but must not be added.
        assertFalse(fragment("start_fragment").isAdded());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewLock2).getVisibility());
        tap(R.id.textViewYES);
        assertFalse(settings().getBoolean("mVideoAD2", true));
    }

    @Test
    public void backClosesAnOpenDialogFirstThenLeavesTheDrumScreenThenTheApp() {
        launch();
        drums();
        tap(R.id.imageViewPlay1);
        // The drum screen's back view closes an open dialog but leaves the drum screen in place;
        // the system back below must do the same.
        tap(R.id.imageViewBack);
        assertNull(fragment("dialog_fragment"));
        assertNotNull(fragment("date_Fragment"));
        tap(R.id.imageViewPlay2);
        activity.onBackPressed();
        idle(0);
        assertNull(fragment("dialog_fragment"));
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        // With no dialog, back leaves the drum screen and empties the back stack, and ads is
        // expected to reach 2 with the AppAche dialog added.
        tap(R.id.imageViewBack);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertNotNull(fragment("start_fragment"));
        assertEquals(2, activity.ads);
        assertTrue(activity.appacheADS.isAdded());
        assertFalse(activity.isFinishing());
        // On the start screen, system back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showAdsTriesEverySecondCallAlternatingTheDialogAdAndTheInterstitial() {
        launch();
        // Trace from launch: call 1 shows nothing, call 2 the AppAche dialog, call 3 nothing, call
        // 4 the interstitial toast, ending with ads at 3 and countADS at 1.
        activity.showADS();
        assertFalse(activity.appacheADS.isAdded());
        activity.showADS();
        idle(0);
        assertTrue(activity.appacheADS.getDialog().isShowing());
        activity.showADS();
        assertEquals(0, ShadowToast.shownToastCount());
        activity.showADS();
        assertEquals("Interstitial ad", ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.countADS);
        assertEquals(3, activity.ads);
    }

    @Test
    public void showGoogleAdsKeepsTryingUntilTheInterstitialIsLoaded() {
        launch();
        activity.showGoogleADS();
        activity.showGoogleADS();
        assertEquals(1, ShadowToast.shownToastCount());
        // show leaves the interstitial unloaded, and no looper time passes, so these two calls
        // find nothing to show and the toast count stays 1.
        activity.showGoogleADS();
        activity.showGoogleADS();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(3, activity.countADS);
    }

    @Test
    public void bothAdsLoadANewAdWhenOneCloses() {
        launch();
        // Sets the counter to the value at which the next showADS call shows the AppAche dialog.
        activity.countADS = 2;
        activity.showADS();
        idle(0);
        // The shown dialog stays unloaded until dismissal fires onAdClosed, which is expected to
        // start a new load that completes once the looper idles.
        assertFalse(activity.appacheADS.isLoaded());
        activity.appacheADS.dismiss();
        idle(0);
        assertTrue(activity.appacheADS.isLoaded());

        activity.countADS = 2;
        activity.showGoogleADS();
        assertEquals(1, ShadowToast.shownToastCount());
        // 3000 ms after being shown, the interstitial reports closed; the activity then loads a
        // new one, so the next call shows a second toast.
        idle(3000);
        activity.countADS = 2;
        activity.showGoogleADS();
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
