/*
 * Opens the share screen on a saved 300x400 picture and checks its preview, the intent each share
 * button sends, the toast when an app is not installed, the home button, and the rate dialog that
 * appears after a delay. BUTTONS lines up with APPS index by index, each entry pairing an icon
 * with its row; the general share pair, which sends with no package, is checked on its own.
 * rateDialog keeps opening screens until one shows the dialog at the two-second mark.
 */
package com.torlarex.fancy.waterfall.photo.frames;

import static com.torlarex.fancy.waterfall.photo.frames.TestSupport.idle;
import static com.torlarex.fancy.waterfall.photo.frames.TestSupport.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import com.torlarex.fancy.waterfall.photo.frames.activityes.OptionActivity;
import com.torlarex.fancy.waterfall.photo.frames.activityes.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest
{
  /**
   * Each pair is an app's icon and the row around it; both must send the same intent.
   */
  private static final int[][] BUTTONS = {{R.id.ib_face, R.id.rl_facebook}, {R.id.ib_what, R.id.rl_whatsapp},
    {R.id.ib_twitter, R.id.rl_twitter}, {R.id.ib_google, R.id.rl_google}, {R.id.ib_insta, R.id.rl_instagram}};
  private static final String[] APPS = {"com.facebook.katana", "com.whatsapp", "com.twitter.android",
    "com.google.android.apps.plus", "com.instagram.android"};
  private File picture;
  
  @Before
  public void savePicture() throws Exception
  {
    picture = image("saved.jpg", 300, 400, Color.MAGENTA);
  }
  
  private ActivityController<ShareActivity> shareScreen()
  {
    // The picture's path is passed in the prth extra.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("prth", picture.getAbsolutePath());
    return Robolectric.buildActivity(ShareActivity.class, intent).setup();
  }
  
  private ShareActivity openShareScreen()
  {
    return shareScreen().get();
  }
  
  @Test
  public void showsTheSavedPicture() throws Exception
  {
    ImageView preview = openShareScreen().findViewById(R.id.image);
    // Glide decodes on its own threads and sets the picture on the main one.
    for (int i = 0; i < 100 && preview.getDrawable() == null; i++)
    {
      Thread.sleep(50);
      idle();
    }
    assertNotNull(preview.getDrawable());
  }
  
  @Test
  public void eachButtonSendsThePictureToItsApp()
  {
    ShareActivity share = openShareScreen();
    // Instagram is given an installed package with a launcher entry; the other apps get none here.
    PackageInfo instagram = new PackageInfo();
    instagram.packageName = APPS[4];
    shadowOf(share.getPackageManager()).installPackage(instagram);
    ComponentName launcher = new ComponentName(APPS[4], "Main");
    shadowOf(share.getPackageManager()).addActivityIfNotPresent(launcher);
    IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
    main.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(share.getPackageManager()).addIntentFilterForActivity(launcher, main);
    // i runs one past the end of APPS; that last round checks the general share pair, whose intent
    // must have no package.
    for (int i = 0; i <= APPS.length; i++)
    {
      for (int button : i < APPS.length ? BUTTONS[i] : new int[] {R.id.ib_share, R.id.rl_share})
      {
        share.findViewById(button).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(i < APPS.length ? APPS[i] : null, sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is handed over as a content uri whose authority is the package name plus
        // .provider, with read access granted through the intent's flags.
        assertEquals(share.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/saved.jpg"));
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
      }
    }
  }
  
  @Test
  public void aMissingAppGetsAToast()
  {
    ShareActivity share = openShareScreen();
    // From here on, a start with no matching activity is not recorded, so each button must fall
    // back to a toast.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    for (int i = 0; i < APPS.length; i++)
    {
      share.findViewById(BUTTONS[i][0]).performClick();
      assertNull(shadowOf(share).getNextStartedActivity());
      // The toast for the fourth app, index 3, starts with different text from the others.
      assertTrue(ShadowToast.getTextOfLatestToast().startsWith(i == 3 ? "6. First Install" : "First Install"));
    }
  }
  
  @Test
  public void homeReturnsToTheStartScreenInAClearedTask()
  {
    ShareActivity share = openShareScreen();
    share.findViewById(R.id.home).performClick();
    Intent home = shadowOf(share).getNextStartedActivity();
    assertEquals(OptionActivity.class.getName(), home.getComponent().getClassName());
    // The flags must match exactly: new task plus clear task and nothing else.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    assertTrue(share.isFinishing());
  }
  
  /** Opens share screens until one asks for a rating instead of an ad, two seconds after it opened. */
  private Dialog rateDialog(ShareActivity[] opened)
  {
    // Not every visit shows the dialog, so up to 60 screens are opened.
    for (int i = 0; i < 60; i++)
    {
      // Clears dialogs from earlier visits, so getLatestDialog sees only this screen's dialog.
      ShadowDialog.reset();
      opened[0] = openShareScreen();
      // At 1900 ms nothing may be shown yet; 100 ms later, at 2000 ms, the dialog may appear.
      ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
      assertNull(ShadowDialog.getLatestDialog());
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      if (ShadowDialog.getLatestDialog() != null) {
        return ShadowDialog.getLatestDialog();
      }
    }
    throw new AssertionError("no rate dialog in 60 visits");
  }
  
  @Test
  public void rateDialogRatesOrCloses()
  {
    ShareActivity[] share = new ShareActivity[1];
    Dialog dialog = rateDialog(share);
    assertTrue(dialog.isShowing());
    // Rating dismisses the dialog and opens the store page for this package.
    dialog.findViewById(R.id.btnRateUs).performClick();
    assertFalse(dialog.isShowing());
    Intent store = shadowOf(share[0]).getNextStartedActivity();
    assertEquals(Uri.parse("market://details?id=" + share[0].getPackageName()), store.getData());
    
    dialog = rateDialog(share);
    dialog.findViewById(R.id.btnLater).performClick();
    assertFalse(dialog.isShowing());
    assertNull(shadowOf(share[0]).getNextStartedActivity());
    
    // A screen destroyed without finishing, as on rotation, has no window left to show it on.
    for (int i = 0; i < 20; i++)
    {
      ShadowDialog.reset();
      // Pauses, stops and destroys the screen without finishing it, and only then lets the
      // two-second delay run out.
      shareScreen().pause().stop().destroy();
      ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
      assertNull(ShadowDialog.getLatestDialog());
    }
  }
}
