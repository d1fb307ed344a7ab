/*
 * Overrides a() of ao.a_2 on an enclosing ao. It replaces outer.f_3 with an empty list and keeps
 * or drops the given app id and origin as ao.access$500 decides. It then sets outer.r from outer.a
 * and sends it an am request built from two ints derived from the context, the kept strings and
 * the bundle. A RemoteException from that send goes to ao.access$300.
 */
package com.google.android.gms.internal.c;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

final class b
  extends ao.a_2
{
  private final ao outer;
  private final String appId;
  private final String origin;
  private final Context context;
  private final Bundle bundle;
  
  b(ao outer, String appId, String origin, Context context, Bundle bundle)
  {
    outer.super();
    this.outer = outer;
    this.appId = appId;
    this.origin = origin;
    this.context = context;
    this.bundle = bundle;
  }
  
  @Override
  public final void a()
  {
    try
    {
      outer.f_3 = new ArrayList<>();
      String appId;
      String origin;
      String logTag;
      // When ao.access$500 rejects the given app id and origin, appId, origin and logTag all stay
      // null in the request built below.
      if (ao.access$500(outer, this.appId, this.origin))
      {
        origin = this.origin;
        appId = this.appId;
        logTag = outer.c_3;
      }
      else
      {
        logTag = null;
        appId = null;
        origin = null;
      }
      ao.h(this.context);
      
      // The flag is true when ao.i_2 is set or an app id survived the check above; it is passed to
      // outer.a and picks the rule below.
      boolean flag = false;
      if ((ao.i_2) || (appId != null)) {
        flag = true;
      }
      outer.r = outer.a(this.context, flag);
      if (outer.r == null)
      {
        Log.w(outer.c_3, "Failed to connect to measurement client.");
        return;
      }
      int firstValue = ao.g(this.context);
      int secondValue = ao.f(this.context);
      int max;
      boolean selected;
      // With the flag set the larger value wins, otherwise the first one if it is positive
      if (flag)
      {
        // Example: first 3 and second 5 give max 5 and selected false with the flag, but max 3 and
        // selected true without it; a first of 0 without the flag gives the second value and
        // false.
        max = Math.max(firstValue, secondValue);
        selected = secondValue < firstValue;
      }
      else
      {
        max = firstValue > 0 ? firstValue : secondValue;
        selected = firstValue > 0;
      }
      am request = new am(18202L, max, selected, logTag, appId, origin, bundle);
      outer.r.a(com.google.android.gms.a.b.a(this.context), request, a);
    }
    catch (RemoteException ex)
    {
      ao.access$300(outer, ex, true, false);
    }
  }
}
