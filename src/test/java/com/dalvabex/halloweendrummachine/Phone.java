/*
 * Follows the package's launch intent from the splash activity to MainActivity under a paused main
 * looper, then replays the comma-separated taps property one tap at a time. Each tap goes to a
 * showing dialog, to the system back, or to the view found by its id name. A second of looper time
 * then passes, and report prints the fragments present, the drum screen's locks and toggles, and
 * the sounds, loop change, toast, started intent and ad dialog seen since the previous report.
 */
package com.dalvabex.halloweendrummachine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Not a test: runs the app as a phone would. It starts the launcher activity, lets the splash move
 * on, then taps the views named in -Dtaps by their id names ("back" is the system back key), a
 * second apart, and prints what the screen shows and what the app did after each tap.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

    private MainActivity activity;
    /**
     * The last loop line printed; it starts empty and every real line starts with " loop", so the
     * first loop state is always printed.
     */
    private String loop = "";

    @Test
    public void run() throws Exception {
        // Without media info, MediaPlayer.create returns null under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry, so the run starts where a phone would.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(intent);
        Intent next = null;
        // Polls in 100 ms steps, for at most 10 s, until the splash has started its next activity.
        for (int i = 0; i < 100 && next == null; i++) {
            pass(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("> launch\n  did: toast \"" + ShadowToast.getTextOfLatestToast() + "\"; started " + next);
        // Clears the splash's toast, so the first report shows only what MainActivity did.
        ShadowToast.reset();
        activity = (MainActivity) start(next);
        report("start");
        // Splits the property on commas; with no property the list holds a single empty name.
        for (String name : System.getProperty("taps", "").split(",")) {
            // Read before the tap, so back can go to a dialog that is still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = find(id(name));
            if (name.equals("back") && dialog != null && dialog.isShowing()) {
                // The system back key goes to a dialog window (the AppAche ad) first.
                dialog.cancel();
            } else if (name.equals("back")) {
                activity.onBackPressed();
            } else if (view != null) {
                view.performClick();
            } else {
                System.out.println("  (no " + name + " on the screen)");
            }
            // One second lets posted work, fragment changes and short timers run before the
            // report.
            pass(1000);
            report(name);
        }
    }

    private Activity start(Intent intent) throws Exception {
        // Loads the class named by the intent's component, so the same method builds the splash
        // and whatever it opened.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void pass(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The view of that id in the topmost fragment that has one, as a finger would find it. */
    private View find(int id) {
        View found = activity.findViewById(id);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            View view = fragment.getView() == null ? null : fragment.getView().findViewById(id);
            // Each fragment that holds the id, taken in getFragments order, replaces the earlier
            // find, so the last one wins over the activity's own lookup.
            found = view == null ? found : view;
        }
        return found;
    }

    private void report(String tap) {
        System.out.println("> " + tap);
        StringBuilder screen = new StringBuilder("  screen:");
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            screen.append(' ').append(fragment.getTag());
        }
        DateFragment drums = (DateFragment) activity.getSupportFragmentManager().findFragmentByTag("date_Fragment");
        // Lock and toggle state is printed only while "date_Fragment" exists and has a view.
        if (drums != null && drums.getView() != null) {
            screen.append(" | locks shown:");
            for (int i = 1; i <= 6; i++) {
                if (find(id("imageViewLock" + i)).getVisibility() == View.VISIBLE) {
                    screen.append(' ').append(i);
                }
            }
            screen.append(" | toggles:");
            for (int i = 1; i <= 3; i++) {
                ImageView toggle = (ImageView) find(id("imageViewBtnPlay" + i));
                int icon = shadowOf(toggle.getDrawable()).getCreatedFromResId();
                screen.append(icon == R.drawable.btn_plypause_on ? " on" : " idle");
            }
        }
        System.out.println(screen);
        StringBuilder did = new StringBuilder("  did:");
        for (String sample : new String[] {"hit", "ef1", "ef2", "ef3", "ef4", "ef5", "ef6", "ef7", "ef8"}) {
            // Sample names are turned into raw ids at runtime; every one played since the last
            // clear is listed, and the record is then cleared for the next report.
            if (shadowOf(activity.soundPool).wasResourcePlayed(activity.getResources().getIdentifier(sample, "raw", activity.getPackageName()))) {
                did.append(" played ").append(sample).append(';');
            }
        }
        shadowOf(activity.soundPool).clearPlayed();
        if (activity.mediaPlayer != null) {
            String now = " loop " + activity.getResources().getResourceEntryName(shadowOf(activity.mediaPlayer).getSourceResId())
                    + (activity.mediaPlayer.isPlaying() ? " playing;" : " stopped;");
            // The loop is printed only when its beat name or playing state changed since the last
            // report.
            did.append(now.equals(loop) ? "" : now);
            loop = now;
        }
        if (ShadowToast.getLatestToast() != null) {
            did.append(" toast \"").append(ShadowToast.getTextOfLatestToast()).append("\";");
            // Resetting keeps a single toast from being reported again after later taps.
            ShadowToast.reset();
        }
        // getNextStartedActivity consumes the intent, so each started activity is reported once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            did.append(" started ").append(started).append(';');
        }
        if (activity.appacheADS.getDialog() != null && activity.appacheADS.getDialog().isShowing()) {
            did.append(" AppAche ad shown;");
        }
        if (activity.isFinishing()) {
            did.append(" left the app;");
        }
        System.out.println(did);
    }

    private int id(String name) {
        // Looks the name up as an id resource of the app's package.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
