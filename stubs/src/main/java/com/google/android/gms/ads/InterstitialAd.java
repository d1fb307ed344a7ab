package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's full-screen ad, as on a device with no ad network: a
 * load request is taken and never fills, so nothing is ever shown.
 */
public class InterstitialAd
{
  public interface LoadCallback
  {
    void onAdLoaded(InterstitialAd ad);
  }
  
  /**
   * Never calls back, unlike the SDK, which reports a loaded ad or a failure.
   */
  public static void load(AdRequest request, LoadCallback callback) {}
  
  public void show() {}
}
