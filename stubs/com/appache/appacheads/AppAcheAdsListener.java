// Stand-in for the AppAche ads SDK, which can't be had here: the callbacks of AdsDialog.
package com.appache.appacheads;

public interface AppAcheAdsListener {
    void onAdLoaded();

    void onFailed();

    void onAdClosed();
}
