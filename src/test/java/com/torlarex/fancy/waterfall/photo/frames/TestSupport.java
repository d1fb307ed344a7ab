/*
 * Helpers that start the screens as the app joins them and make the pictures and touches the tests
 * use. Every path goes through storage() first, so the activities, image files and FileProvider
 * all share one external storage root. answer() delivers a result to the last request. openEditor
 * chains a start screen, a gallery pick and answer() to build MainActivity from the intent the
 * start screen sends. touch, close and draw serve editor tests.
 */
package com.torlarex.fancy.waterfall.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torlarex.fancy.waterfall.photo.frames.activityes.MainActivity;
import com.torlarex.fancy.waterfall.photo.frames.activityes.OptionActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Starts the screens the way the app joins them, and makes the pictures and touches the tests use. */
final class TestSupport
{
  /**
   * FileProvider keeps the storage root it first saw for the whole process, as on a phone, so
   * every test gets the same one.
   */
  static File storage()
  {
    // Resolved against the working directory, so runs in one process always get the same absolute
    // path.
    File root = new File("target/external-storage").getAbsoluteFile();
    root.mkdirs();
    ShadowEnvironment.setExternalStorageDirectory(root.toPath());
    return root;
  }
  
  static OptionActivity startScreen(boolean permissionsHeld)
  {
    storage();
    // When false, nothing is granted and the activity is left to ask for the permissions itself.
    if (permissionsHeld) {
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }
    // setup drives create, start and resume, so the views are ready for findViewById.
    return Robolectric.buildActivity(OptionActivity.class).setup().get();
  }
  
  /** Writes a one-colour JPEG of that size on external storage, as a gallery would hold it. */
  static File image(String name, int width, int height, int color) throws IOException
  {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    File file = new File(storage(), name);
    try (OutputStream out = new FileOutputStream(file))
    {
      // Even at quality 100 JPEG is lossy, which is why colour checks use close().
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
    }
    return file;
  }
  
  /** Answers the request that activity started last with RESULT_OK and data. */
  static ShadowActivity.IntentForResult answer(Activity activity, Intent data)
  {
    // Is null if nothing was started for a result, and the next line then throws.
    ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
    // Drops the same start from the plain queue, so the next getNextStartedActivity returns what
    // the result handler starts.
    shadowOf(activity).getNextStartedActivity();
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
    // Runs work the handler posted to the main looper before callers assert.
    idle();
    return request;
  }
  
  /** Picks a one-colour photo from the start screen's gallery and opens the editor it starts. */
  static MainActivity openEditor(int color) throws IOException
  {
    OptionActivity start = startScreen(true);
    start.findViewById(R.id.iv_gallery).performClick();
    answer(start, new Intent().setData(Uri.fromFile(image("face.jpg", 200, 200, color))));
    Intent editor = shadowOf(start).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, editor).setup().get();
    idle();
    return activity;
  }
  
  static void idle()
  {
    shadowOf(Looper.getMainLooper()).idle();
  }
  
  /** Dispatches one event whose pointers stand at the given x, y pairs, as the view's parent would. */
  static boolean touch(View view, int action, float... xy)
  {
    // An odd trailing value is ignored.
    int count = xy.length / 2;
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
    for (int i = 0; i < count; i++)
    {
      properties[i] = new MotionEvent.PointerProperties();
      // Ids run 0 to count-1 in argument order, and an ACTION_POINTER_DOWN or ACTION_POINTER_UP
      // action must carry its pointer index itself.
      properties[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xy[2 * i];
      coords[i].y = xy[2 * i + 1];
    }
    long now = SystemClock.uptimeMillis();
    // Down and event time are both now, with no meta state, no buttons, precision 1 on both axes
    // and device, edge flags, source and flags all 0.
    MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    boolean taken = view.dispatchTouchEvent(event);
    // Returned to the pool only after dispatch has finished.
    event.recycle();
    return taken;
  }
  
  /** Whether two colours differ by little, as a JPEG copy does. */
  static boolean close(int a, int b)
  {
    // Sums the red, green and blue differences and ignores alpha: (255,0,0) against (240,10,5)
    // gives 15+10+5 = 30, which is under 40, so they count as close.
    return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 40;
  }
  
  static Bitmap draw(View view)
  {
    // The view must already be laid out, because createBitmap throws on a zero width or height.
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }
}
