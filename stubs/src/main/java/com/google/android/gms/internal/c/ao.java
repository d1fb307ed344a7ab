package com.google.android.gms.internal.c;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the measurement SDK's ao (not served by any registry here), with only what the
 * first commit's b.java touches. The device's side (its two module versions and its client) is
 * set by the host.
 */
public class ao
{
  static boolean i_2;
  static int remoteModuleVersion;
  static int localModuleVersion;
  List<Object> f_3;
  String c_3 = "FA";
  MeasurementClient r;
  MeasurementClient deviceClient;
  Exception reported;
  
  static boolean access$500(ao outer, String appId, String origin)
  {
    return appId != null && origin != null;
  }
  
  // The real SDK prepares the module here; the stand-in device has nothing to prepare.
  static void h(Context context) {}
  
  static int g(Context context)
  {
    return remoteModuleVersion;
  }
  
  static int f(Context context)
  {
    return localModuleVersion;
  }
  
  MeasurementClient a(Context context, boolean flag)
  {
    return deviceClient;
  }
  
  static void access$300(ao outer, Exception e, boolean fatal, boolean log)
  {
    outer.reported = e;
  }
  
  abstract class a_2
  {
    final long a = System.currentTimeMillis();
    
    abstract void a();
  }
}
