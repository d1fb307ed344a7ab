/*
 * Hands out one shared AdManager, made on the first getInstance call, which builds a plain ad
 * request either for a given banner view or for a full-screen ad that is shown as soon as its load
 * callback fires.
 */
package com.torlarex.fancy.waterfall.photo.frames.util;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Asks the ad SDK for the picker's banner and for full-screen ads.
 */
public class AdManager
{
  private static AdManager instance;
  private int mode;
  
  public static AdManager getInstance()
  {
    if (instance == null) {
      instance = new AdManager();
    }
    return instance;
  }
  
  public void setMode(int mode)
  {
    this.mode = mode;
  }
  
  public void loadBanner(AdView adView)
  {
    adView.loadAd(new AdRequest.Builder().build());
  }
  
  /**
   * Requests a full-screen ad and shows it once it has loaded.
   */
  public void showAd(int type)
  {
    InterstitialAd.load(new AdRequest.Builder().build(), new InterstitialAd.LoadCallback()
    {
      @Override
      public void onAdLoaded(InterstitialAd ad)
      {
        // Shown straight from the load callback, so each showAd call makes a new request and keeps
        // no ad between calls.
        ad.show();
      }
    });
  }
}
