// Stand-in for com.unity3d.ads.IUnityAdsListener (Unity Ads SDK, not served): plain listener type.
package com.unity3d.ads;

/**
 * Events of the video ads.
 */
public interface IUnityAdsListener {

    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
