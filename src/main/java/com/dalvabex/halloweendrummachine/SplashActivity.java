/*
 * Shows a fullscreen splash and opens MainActivity after whichever comes first, a loaded
 * interstitial or a 5000 ms timer. If the ad loads first, it is shown, and MainActivity starts
 * when the ad is closed. If the timer fires first, MainActivity starts at once and the ad is never
 * shown. The two callbacks share the Started flag, and onDestroy sets that flag and cancels the
 * timer.
 */
package com.dalvabex.halloweendrummachine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends AppCompatActivity {

    /**
     * Ensures only one of the two paths runs: the ad-loaded callback or the 5000 ms timer, and
     * neither once the screen is destroyed.
     */
    boolean Started;
    InterstitialAd mInterstitialAd;
    Handler DelayedStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window opens without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.ID_DEVICE))
                .build();
        // Loading starts at once so the ad has the whole 5000 ms to arrive.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if(!Started) {
                    Started = true;
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                SplashActivity.this.finish();
            }
        });

        DelayedStart = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if(!Started) {
                    Started =true;
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    SplashActivity.this.finish();
                }
            }
        };
        // Upper bound on how long the splash waits for the ad.
        DelayedStart.postDelayed(r, 5000);
    }

    @Override
    protected void onDestroy() {
        Started = true;
        // Drops the pending timer so it cannot start MainActivity after this screen is gone.
        DelayedStart.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
