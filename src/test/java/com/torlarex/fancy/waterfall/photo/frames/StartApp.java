/*
 * Takes the launch intent from the package manager, builds and sets up that activity, lets the
 * main looper run its posted work, and draws the window's decor view into a bitmap saved as
 * target/start-screen.png. Native graphics mode makes that drawing produce real pixels rather than
 * empty ones.
 */
package com.torlarex.fancy.waterfall.photo.frames;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a phone does, from the launcher activity that the manifest names, with the
 * permissions a new user grants, and writes a picture of its first screen to target/. Not part of
 * the test run: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
  @Test
  public void start() throws Exception
  {
    Application app = RuntimeEnvironment.getApplication();
    // Granted before the activity is built, so any checks it makes on start already see them.
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // The class is looked up by name from the manifest's launcher entry, so the test names no
    // activity itself.
    Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
    // Runs work posted during setup, so layout and early updates are done before drawing.
    shadowOf(Looper.getMainLooper()).idle();
    View root = activity.getWindow().getDecorView();
    // Uses the decor view's laid-out size; a zero width or height would make createBitmap throw.
    Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(picture));
    // The path is relative to the working directory, which under Maven is the module root, so the
    // picture lands in target/.
    File file = new File("target/start-screen.png").getAbsoluteFile();
    try (OutputStream out = new FileOutputStream(file))
    {
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Start screen of " + launcher.getSimpleName() + ": " + file);
  }
}
