package com.google.android.gms.internal.c;

import android.os.RemoteException;

import com.google.android.gms.a.b;

/**
 * Stand-in for the device's measurement client (not served by any registry here): keeps what it is
 * handed, or throws the RemoteException that its host set.
 */
public class MeasurementClient
{
  public RemoteException failure;
  public b context;
  public am request;
  public long time;
  
  public void a(b context, am request, long time) throws RemoteException
  {
    if (failure != null) {
      throw failure;
    }
    this.context = context;
    this.request = request;
    this.time = time;
  }
}
