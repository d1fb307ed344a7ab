package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's ad request (not served by any registry here): an empty
 * request made by its builder.
 */
public final class AdRequest
{
  private AdRequest() {}
  
  public static final class Builder
  {
    public AdRequest build()
    {
      return new AdRequest();
    }
  }
}
