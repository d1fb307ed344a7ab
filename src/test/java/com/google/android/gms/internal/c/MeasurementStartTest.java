/*
 * Builds the object under test through start() against a MeasurementClient stub, then checks the
 * request the stub recorded: version numbers, the flag, the tag, the ids, the bundle and the
 * context. It also checks the cases where no client is set and where the client's call fails.
 * device() resets the static version fields and the flag before every test, so values cannot leak
 * from one test to the next.
 */
package com.google.android.gms.internal.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plays the SDK host's part: a device with module versions 3 and 5 and a measurement client. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementStartTest
{
  private final Context context = RuntimeEnvironment.getApplication();
  private final Bundle bundle = new Bundle();
  private ao sdk;
  private MeasurementClient client;
  
  @Before
  public void device()
  {
    // The static fields are set before the instance is built, so every test starts with versions 3
    // and 5 and the flag off.
    ao.i_2 = false;
    ao.remoteModuleVersion = 3;
    ao.localModuleVersion = 5;
    sdk = new ao();
    client = new MeasurementClient();
    sdk.deviceClient = client;
  }
  
  /**
   * Calls a() at once on the test thread, so the client can be read as soon as this returns.
   */
  private b start(String appId, String origin)
  {
    b task = new b(sdk, appId, origin, context, bundle);
    task.a();
    return task;
  }
  
  @Test
  public void acceptedAppIdTakesTheLargerModuleVersion()
  {
    b task = start("app-id", "origin");
    am request = client.request;
    assertEquals(18202L, request.sdkVersion);
    // 5 is the larger of the two module versions that device() sets.
    assertEquals(5, request.moduleVersion);
    assertFalse(request.selected);
    assertEquals(sdk.c_3, request.logTag);
    assertEquals("app-id", request.appId);
    assertEquals("origin", request.origin);
    assertSame(bundle, request.bundle);
    assertSame(context, client.context.context);
    assertEquals(task.a, client.time);
    assertTrue(sdk.f_3.isEmpty());
  }
  
  @Test
  public void rejectedAppIdWithoutTheFlagTakesTheFirstVersion()
  {
    start(null, "origin");
    am request = client.request;
    // With a null app id and the flag off, the first version, 3, is taken and the app fields stay
    // null.
    assertEquals(3, request.moduleVersion);
    assertTrue(request.selected);
    assertNull(request.logTag);
    assertNull(request.appId);
    assertNull(request.origin);
  }
  
  @Test
  public void missingClientSendsNothing()
  {
    // Without a client, both the request and the reported failure must stay unset.
    sdk.deviceClient = null;
    start("app-id", "origin");
    assertTrue(sdk.f_3.isEmpty());
    assertNull(client.request);
    assertNull(sdk.reported);
  }
  
  @Test
  public void remoteExceptionIsReported()
  {
    // Set before start so that the client's call fails with this exception; that same object must
    // end up in sdk.reported.
    client.failure = new RemoteException("client died");
    start("app-id", "origin");
    assertSame(client.failure, sdk.reported);
  }
}
