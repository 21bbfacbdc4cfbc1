// Stand-in for the Unity Ads SDK, which can't be had here. Each initialize starts over, and the
// SDK becomes initialized with a video ready READY_MS later; show stands for a watched video.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UnityAds {

    static final int READY_MS = 3000;
    private static boolean initialized;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        initialized = false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                initialized = true;
            }
        }, READY_MS);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return initialized;
    }

    public static void show(Activity activity) {
        Toast.makeText(activity, "Rewarded video", Toast.LENGTH_SHORT).show();
    }
}
