/*
 * Robolectric tests of the start screen, OptionActivity, each built fresh through
 * TestSupport.startScreen. They check that its buttons wait for both permissions, and that a
 * gallery pick or camera photo lands in the static MainActivity.pickedBitmap before MainActivity
 * is started. They also check the rate, more-apps and share links. The static bitmap and the
 * storage root outlive each test, so the tests clear or reuse them.
 */
package com.torlarex.fancy.waterfall.photo.frames;

import static com.torlarex.fancy.waterfall.photo.frames.TestSupport.answer;
import static com.torlarex.fancy.waterfall.photo.frames.TestSupport.image;
import static com.torlarex.fancy.waterfall.photo.frames.TestSupport.startScreen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.torlarex.fancy.waterfall.photo.frames.activityes.MainActivity;
import com.torlarex.fancy.waterfall.photo.frames.activityes.OptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest
{
  private static final String STORE = "https://play.google.com/store/apps/details?id=";
  
  @Test
  public void buttonsWorkOnlyOnceBothPermissionsAreGranted()
  {
    // Without the permissions held, setup asks for them, so this request is what the test answers
    // below.
    OptionActivity start = startScreen(false);
    String[] asked = shadowOf(start).getLastRequestedPermission().requestedPermissions;
    assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, asked);
    // Pops anything setup started, so the next check sees only what the click starts.
    shadowOf(start).getNextStartedActivity();
    start.findViewById(R.id.iv_gallery).performClick();
    assertNull(shadowOf(start).getNextStartedActivity());
    
    // Storage granted but camera denied: the camera would refuse to start, so nothing is wired.
    start.onRequestPermissionsResult(1, asked, new int[] {0, -1});
    start.findViewById(R.id.iv_camrea).performClick();
    assertNull(shadowOf(start).getNextStartedActivity());
    
    // Grant results of 0 are PERMISSION_GRANTED and -1 are PERMISSION_DENIED, so only this call
    // grants both.
    start.onRequestPermissionsResult(1, asked, new int[] {0, 0});
    start.findViewById(R.id.iv_gallery).performClick();
    // The gallery button starts its pick for a result, and the request code is checked by number.
    assertEquals(9072, shadowOf(start).getNextStartedActivityForResult().requestCode);
  }
  
  @Test
  public void galleryPhotoIsScaledToTheScreenAndOpensTheEditor() throws Exception
  {
    OptionActivity start = startScreen(true);
    start.findViewById(R.id.iv_gallery).performClick();
    // The 1000 x 800 file becomes 500 x 400, but 500 is still wider than 320, so it is halved
    // again to 250 x 200.
    Intent chooser = answer(start, new Intent().setData(Uri.fromFile(image("big.jpg", 1000, 800, Color.GREEN)))).intent;
    Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("image/*", pick.getType());
    assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    // Halved until it fits the 320 x 470 screen.
    assertEquals(250, MainActivity.pickedBitmap.getWidth());
    assertEquals(200, MainActivity.pickedBitmap.getHeight());
  }
  
  @Test
  public void unreadablePickOpensNoEditor()
  {
    OptionActivity start = startScreen(true);
    start.findViewById(R.id.iv_gallery).performClick();
    // Cleared first, so a bitmap left by an earlier test cannot make the null check below pass.
    MainActivity.setPickedBitmap(null);
    // This file is never written, so decoding it fails.
    answer(start, new Intent().setData(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "gone.jpg"))));
    assertNull(shadowOf(start).getNextStartedActivity());
    assertNull(MainActivity.pickedBitmap);
  }
  
  @Test
  public void cameraPhotoOpensTheEditor() throws Exception
  {
    OptionActivity start = startScreen(true);
    start.findViewById(R.id.iv_camrea).performClick();
    // Peeked rather than popped, so answer() can still take this request.
    ShadowActivity.IntentForResult capture = shadowOf(start).peekNextStartedActivityForResult();
    assertEquals(9062, capture.requestCode);
    assertEquals("android.media.action.IMAGE_CAPTURE", capture.intent.getAction());
    Uri output = capture.intent.getParcelableExtra("output");
    // The photo is offered to the camera app through the app's FileProvider authority.
    assertEquals(start.getPackageName() + ".provider", output.getAuthority());
    // The camera app writes its photo through that uri.
    image("temp.jpg", 120, 90, Color.BLUE);
    // The written file must be the one the uri names, or the result handler would read nothing.
    assertTrue(output.getPath().endsWith("/temp.jpg"));
    // The camera answers with no data, so the photo can only come from the file.
    answer(start, null);
    assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    assertEquals(120, MainActivity.pickedBitmap.getWidth());
    
    // The start screen may be rebuilt while the camera app is open.
    start.findViewById(R.id.iv_camrea).performClick();
    // Popped here, because the rebuilt activity receives the result directly rather than through
    // answer().
    capture = shadowOf(start).getNextStartedActivityForResult();
    // The new instance holds none of the first one's fields, so it must find the photo without
    // them.
    OptionActivity rebuilt = startScreen(true);
    MainActivity.setPickedBitmap(null);
    shadowOf(rebuilt).receiveResult(capture.intent, Activity.RESULT_OK, null);
    assertEquals(MainActivity.class.getName(), shadowOf(rebuilt).getNextStartedActivity().getComponent().getClassName());
    assertEquals(120, MainActivity.pickedBitmap.getWidth());
  }
  
  @Test
  public void storeLinksFallBackToTheWebWhenNoStoreAppTakesThem()
  {
    OptionActivity start = startScreen(true);
    // With checkActivities on, startActivity throws when no activity resolves the intent, which is
    // what makes the app fall back.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    ShadowPackageManager packages = shadowOf(start.getPackageManager());
    // Only a browser for https is present, so the market: link finds no handler and the web store
    // link is opened instead.
    handle(packages, "browser", "https");
    start.findViewById(R.id.iv_rate).performClick();
    assertEquals(Uri.parse(STORE + start.getPackageName()), shadowOf(start).getNextStartedActivity().getData());
    
    // Once a market: handler exists, the store link itself is opened.
    handle(packages, "store", "market");
    start.findViewById(R.id.iv_rate).performClick();
    assertEquals(Uri.parse("market://details?id=" + start.getPackageName()), shadowOf(start).getNextStartedActivity().getData());
    // The buttons and package names pair up by index.
    int[] buttons = {R.id.iv_app1, R.id.iv_app2, R.id.iv_app3, R.id.iv_app4};
    String[] apps = {"com.torlarex.girl.men.police.suit.photo.editor", "com.torlarex.traditional.couple.photo.suit.photo.editor",
      "com.torlarex.girl.photo.editor", "com.prankstudio.hair.clipper.prank"};
    for (int i = 0; i < buttons.length; i++)
    {
      start.findViewById(buttons[i]).performClick();
      assertEquals(Uri.parse("market://details?id=" + apps[i]), shadowOf(start).getNextStartedActivity().getData());
    }
  }
  
  /**
   * Registers a fake activity whose VIEW filter takes the scheme, so intents with that scheme
   * resolve. The DEFAULT category is needed because implicit startActivity calls match only
   * filters that carry it.
   */
  private static void handle(ShadowPackageManager packages, String app, String scheme)
  {
    ComponentName component = new ComponentName("com.example." + app, app);
    packages.addActivityIfNotPresent(component);
    IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataScheme(scheme);
    packages.addIntentFilterForActivity(component, filter);
  }
  
  @Test
  public void shareSendsTheStoreLinkThroughAChooser()
  {
    OptionActivity start = startScreen(true);
    start.findViewById(R.id.iv_share).performClick();
    Intent chooser = shadowOf(start).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("text/plain", send.getType());
    assertEquals(start.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
    // Checked with endsWith, because the text may open with other words before the link.
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE + start.getPackageName()));
  }
}
