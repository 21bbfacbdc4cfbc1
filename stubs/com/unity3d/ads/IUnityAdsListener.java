// Stand-in for the Unity Ads SDK, which can't be had here: the listener type initialize takes.
package com.unity3d.ads;

public interface IUnityAdsListener {
}
