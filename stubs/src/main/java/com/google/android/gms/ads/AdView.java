package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads SDK's banner view, as on a device with no ad network: it takes
 * the request, no ad ever fills, so it stays empty and the request stays pending.
 */
public class AdView
  extends View
{
  private AdRequest request;
  
  public AdView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public void loadAd(AdRequest request)
  {
    this.request = request;
  }
  
  public boolean isLoading()
  {
    return request != null;
  }
}
