package com.google.android.gms.internal.c;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

final class b
  extends ao.a_2
{
  private final ao g;
  private final String c;
  private final String d;
  private final Context e;
  private final Bundle f;
  
  b(ao outer, String appId, String origin, Context context, Bundle bundle)
  {
    outer.super();
    g = outer;
    c = appId;
    d = origin;
    e = context;
    f = bundle;
  }
  
  @Override
  public final void a()
  {
    try
    {
      g.f_3 = new ArrayList<>();
      String appId;
      String origin;
      String logTag;
      // When ao.access$500 rejects c and d, appId, origin and logTag all stay null in the request
      // built below.
      if (ao.access$500(g, this.c, this.d))
      {
        origin = this.d;
        appId = this.c;
        logTag = g.c_3;
      }
      else
      {
        logTag = null;
        appId = null;
        origin = null;
      }
      ao.h(this.e);
      
      boolean flag = false;
      // flag is true when i_2 is set or appId survived the check above.
      if ((ao.i_2) || (appId != null)) {
        flag = true;
      }
      g.r = g.a(this.e, flag);
      // On a null result only a warning is logged, nothing is sent, and f_3 stays an empty list.
      if (g.r == null)
      {
        Log.w(g.c_3, "Failed to connect to measurement client.");
        return;
      }
      int firstValue = ao.g(this.e);
      int secondValue = ao.f(this.e);
      // Example: first 3, second 5 gives max 5, selected false with flag; without it, max 3,
      // selected true.
      int max;
      boolean selected;
      // With the flag set the larger value wins, otherwise the first one if it is positive
      if (flag)
      {
        max = Math.max(firstValue, secondValue);
        selected = secondValue < firstValue;
      }
      else
      {
        max = firstValue > 0 ? firstValue : secondValue;
        selected = firstValue > 0;
      }
      am request = new am(18202L, max, selected, logTag, appId, origin, f);
      g.r.a(com.google.android.gms.a.b.a(this.e), request, a);
    }
    catch (RemoteException ex)
    {
      ao.access$300(g, ex, true, false);
    }
  }
}
