package com.google.android.gms.internal.c;

import android.os.Bundle;

/**
 * Stand-in for the measurement SDK's start request (not served by any registry here): keeps the
 * values that com.google.android.gms.internal.c.b builds it with.
 */
public final class am
{
  public final long sdkVersion;
  public final long moduleVersion;
  public final boolean selected;
  public final String logTag;
  public final String appId;
  public final String origin;
  public final Bundle bundle;
  
  public am(long sdkVersion, long moduleVersion, boolean selected, String logTag, String appId, String origin, Bundle bundle)
  {
    this.sdkVersion = sdkVersion;
    this.moduleVersion = moduleVersion;
    this.selected = selected;
    this.logTag = logTag;
    this.appId = appId;
    this.origin = origin;
    this.bundle = bundle;
  }
}
