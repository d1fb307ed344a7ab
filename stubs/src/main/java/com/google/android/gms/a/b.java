package com.google.android.gms.a;

import android.content.Context;

/**
 * Stand-in for the Google Play services SDK's context wrapper (not served by any registry here):
 * what com.google.android.gms.internal.c.b hands to the measurement client.
 */
public final class b
{
  public final Context context;
  
  private b(Context context)
  {
    this.context = context;
  }
  
  public static b a(Context context)
  {
    return new b(context);
  }
}
