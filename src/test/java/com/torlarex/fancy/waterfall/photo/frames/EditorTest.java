/*
 * Drives the editor activity from end to end: opening pickers and handing their results back,
 * adding stickers, touching the face and stickers, saving, and closing. Every test starts from
 * openEditor(Color.RED) and measures positions from the centre of mContentRootView, kept in cx and
 * cy. A new sticker is a centred 220 px square, so most positions are that centre plus or minus
 * its half side of 110 px. Pixel checks render views with draw and compare the colours of single
 * pixels.
 */
package com.torlarex.fancy.waterfall.photo.frames;

import static com.torlarex.fancy.waterfall.photo.frames.TestSupport.answer;
import static com.torlarex.fancy.waterfall.photo.frames.TestSupport.close;
import static com.torlarex.fancy.waterfall.photo.frames.TestSupport.draw;
import static com.torlarex.fancy.waterfall.photo.frames.TestSupport.idle;
import static com.torlarex.fancy.waterfall.photo.frames.TestSupport.image;
import static com.torlarex.fancy.waterfall.photo.frames.TestSupport.openEditor;
import static com.torlarex.fancy.waterfall.photo.frames.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.torlarex.fancy.waterfall.photo.frames.activityes.BackgroundSelectActivity;
import com.torlarex.fancy.waterfall.photo.frames.activityes.MainActivity;
import com.torlarex.fancy.waterfall.photo.frames.activityes.ShareActivity;
import com.torlarex.fancy.waterfall.photo.frames.util.FrameAssets;
import com.torlarex.fancy.waterfall.photo.frames.view.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;


@RunWith(RobolectricTestRunner.class)
public class EditorTest
{
  private MainActivity editor;
  private RelativeLayout root;
  private float cx;
  private float cy;
  
  @Before
  public void openEditorWithRedFace() throws Exception
  {
    editor = openEditor(Color.RED);
    root = editor.findViewById(R.id.mContentRootView);
    // Stickers are centred in the root, so cx, cy is also the centre of every new sticker.
    cx = root.getWidth() / 2f;
    cy = root.getHeight() / 2f;
  }
  
  private BackgroundSelectActivity openPicker(int button, int requestCode)
  {
    editor.findViewById(button).performClick();
    // peek leaves the started request in place while its request code and intent are read.
    ShadowActivity.IntentForResult request = shadowOf(editor).peekNextStartedActivityForResult();
    assertEquals(requestCode, request.requestCode);
    // The picker is built from the very intent the editor sent, so that intent's extras decide
    // what the picker lists.
    BackgroundSelectActivity picker = Robolectric.buildActivity(BackgroundSelectActivity.class, request.intent).setup().get();
    idle();
    return picker;
  }
  
  /** Taps grid cell position in the picker, hands its result to the editor and returns the grid. */
  private RecyclerView pick(BackgroundSelectActivity picker, int position)
  {
    RecyclerView grid = picker.findViewById(R.id.recycler_select_bg);
    // View holders exist only once the idle() in openPicker has let the grid lay out; before that,
    // this lookup gives null.
    grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    assertTrue(picker.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    answer(editor, shadowOf(picker).getResultIntent());
    return grid;
  }
  
  private StickerView addSticker(int position)
  {
    // Starts the sticker flow but answers it directly with a position extra instead of going
    // through a picker; the new sticker is the root's last child.
    editor.findViewById(R.id.iv_flip_suit).performClick();
    answer(editor, new Intent().putExtra("position", position));
    return (StickerView) root.getChildAt(root.getChildCount() - 1);
  }
  
  /** The edit handles are drawn only in edit mode: the red delete handle overhangs the top left corner. */
  private static boolean inEdit(StickerView sticker, float left, float top)
  {
    // 12 px out from the corner on each axis is about 17 px from it, inside the 24 px handle
    // radius but off the bitmap, so only a drawn handle makes this pixel red.
    return draw(sticker).getPixel((int) left - 12, (int) top - 12) == Color.RED;
  }
  
  private static Bitmap bitmapOf(ImageView view)
  {
    return ((BitmapDrawable) view.getDrawable()).getBitmap();
  }
  
  @Test
  public void framePickerListsEveryFrameAndTheTappedOneIsShown()
  {
    // 120 is the request code the frame button must use; the sticker button uses 121.
    BackgroundSelectActivity picker = openPicker(R.id.lin_frame, 120);
    assertEquals("Frame", ((TextView) picker.findViewById(R.id.tv_tital)).getText().toString());
    RecyclerView grid = pick(picker, 2);
    assertEquals(FrameAssets.getFrames().size(), grid.getAdapter().getItemCount());
    // Frames are listed two to a row, stickers three.
    assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    Bitmap frame = BitmapFactory.decodeResource(editor.getResources(), FrameAssets.getFrames().get(2));
    // sameAs compares every pixel, so the frame shown must be exactly the third frame decoded.
    assertTrue(frame.sameAs(bitmapOf(editor.findViewById(R.id.iv_suit))));
  }
  
  @Test
  public void pickerAsksForItsBannerAndItsBackArrowCloses()
  {
    BackgroundSelectActivity picker = openPicker(R.id.lin_frame, 120);
    assertTrue(((AdView) picker.findViewById(R.id.adView)).isLoading());
    picker.findViewById(R.id.iv_back).performClick();
    assertTrue(picker.isFinishing());
  }
  
  @Test
  public void stickerPickerAddsTheMatchingStickerSelected()
  {
    int children = root.getChildCount();
    RecyclerView grid = pick(openPicker(R.id.iv_flip_suit, 121), 1);
    assertEquals(FrameAssets.getStickerIcons().size(), grid.getAdapter().getItemCount());
    assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    // Exactly one view is added, at the end of the child order, which puts it on top.
    assertEquals(children + 1, root.getChildCount());
    StickerView sticker = (StickerView) root.getChildAt(children);
    Bitmap expected = BitmapFactory.decodeResource(editor.getResources(), FrameAssets.stickers.get(1));
    assertEquals(expected.getPixel(32, 32), draw(root).getPixel((int) cx, (int) cy));
    // 110 is half of the 220 px sticker, so cx - 110, cy - 110 is its top left corner.
    assertTrue(inEdit(sticker, cx - 110, cy - 110));
  }
  
  @Test
  public void galleryButtonReplacesTheFace() throws Exception
  {
    editor.findViewById(R.id.lin_gallery).performClick();
    ShadowActivity.IntentForResult request = answer(editor, new Intent().setData(Uri.fromFile(image("new.jpg", 50, 50, Color.BLUE))));
    assertEquals(9072, request.requestCode);
    Bitmap face = bitmapOf(editor.findViewById(R.id.iv_face));
    // The editor shows the very bitmap it keeps in the static MainActivity.pickedBitmap.
    assertSame(MainActivity.pickedBitmap, face);
    assertTrue(close(Color.BLUE, face.getPixel(25, 25)));
  }
  
  @Test
  public void faceFollowsADragAndAPinch()
  {
    View face = editor.findViewById(R.id.iv_face);
    // The touches go to the root, yet it is the face that must move.
    touch(root, MotionEvent.ACTION_DOWN, cx, cy);
    touch(root, MotionEvent.ACTION_MOVE, cx + 30, cy + 40);
    touch(root, MotionEvent.ACTION_UP, cx + 30, cy + 40);
    // A one-finger drag of 30, 40 px becomes the face's translation, starting from 0.
    assertEquals(30, face.getTranslationX(), 0.01);
    assertEquals(40, face.getTranslationY(), 0.01);
    
    // Two fingers 50 px apart on a level line end 100 px apart on an upright one.
    touch(root, MotionEvent.ACTION_DOWN, cx, cy);
    // The second finger goes down as pointer index 1, packed into the pointer-index bits of the
    // action.
    touch(root, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, cx + 50, cy);
    touch(root, MotionEvent.ACTION_MOVE, cx, cy, cx, cy + 100);
    assertEquals(2, face.getScaleX(), 0.01);
    assertEquals(2, face.getScaleY(), 0.01);
    // The spread goes from 50 to 100, giving a scale of 2; the line turns from atan2(0, 50), which
    // is 0 degrees, to atan2(100, 0), which is 90.
    assertEquals(90, face.getRotation(), 0.01);
  }
  
  @Test
  public void stickerMovesScalesAndTurns()
  {
    StickerView sticker = addSticker(0);
    // Its bitmap is 220 px square, centred: a touch beside it is not taken.
    assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, cx + 120, cy));
    assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, cx, cy));
    touch(sticker, MotionEvent.ACTION_MOVE, cx + 20, cy);
    touch(sticker, MotionEvent.ACTION_UP, cx + 20, cy);
    // After the 20 px move the bitmap reaches cx + 130, so cx + 125 now hits it where cx + 120
    // missed before.
    assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, cx + 125, cy));
    touch(sticker, MotionEvent.ACTION_UP, cx + 125, cy);
    
    // The corner handle, dragged from 110 px to 165 px off the centre along the diagonal, scales by 1.5.
    float x = cx + 20;
    touch(sticker, MotionEvent.ACTION_DOWN, x + 110, cy + 110);
    touch(sticker, MotionEvent.ACTION_MOVE, x + 165, cy + 165);
    touch(sticker, MotionEvent.ACTION_UP, x + 165, cy + 165);
    // Scaled by 1.5 about the centre at cx + 20, the half side is now 165 px, so a point 160 px to
    // the right is on the sticker.
    assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, x + 160, cy));
    touch(sticker, MotionEvent.ACTION_UP, x + 160, cy);
    
    // Dragged on round to straight below the centre, it turns the square by 45 degrees.
    touch(sticker, MotionEvent.ACTION_DOWN, x + 165, cy + 165);
    // 233.3 is about 165√2, the handle's present distance from the centre, so the scale stays
    // about 1 while the angle goes from atan2(165, 165), which is 45 degrees, to 90.
    touch(sticker, MotionEvent.ACTION_MOVE, x, cy + 233.3f);
    touch(sticker, MotionEvent.ACTION_UP, x, cy + 233.3f);
    // Turned by 45 degrees, a corner of the 330 px square points straight down, about 233 px below
    // the centre, so cy + 200 lies inside.
    assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, x, cy + 200));
    touch(sticker, MotionEvent.ACTION_UP, x, cy + 200);
    // The old corner direction now points at the middle of an edge, which is 165 px from the
    // centre, so a point about 212 px out along it is outside.
    assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, x + 150, cy + 150));
  }
  
  @Test
  public void stickersAreSelectedRaisedAndDeleted()
  {
    StickerView first = addSticker(0);
    StickerView second = addSticker(1);
    // Both stickers are centred 220 px squares, so they share this corner.
    float left = cx - 110;
    float top = cy - 110;
    assertFalse(inEdit(first, left, top));
    
    // On a sticker out of edit mode the delete corner only selects it, and takes edit mode from the other.
    assertTrue(touch(first, MotionEvent.ACTION_DOWN, left, top));
    assertSame(root, first.getParent());
    assertTrue(inEdit(first, left, top));
    assertFalse(inEdit(second, left, top));
    
    // cx + 110, top is the top right corner, which is the raise handle of the first sticker now
    // that it is being edited; raising moves it to the end of the child order.
    touch(first, MotionEvent.ACTION_DOWN, cx + 110, top);
    assertSame(first, root.getChildAt(root.getChildCount() - 1));
    
    // The same top left corner that only selected it before is now its delete handle, and it takes
    // the view out of the root.
    touch(first, MotionEvent.ACTION_DOWN, left, top);
    assertNull(first.getParent());
    
    // A touch on the empty root leaves edit mode.
    touch(second, MotionEvent.ACTION_DOWN, cx, cy);
    // Touching the second sticker's bitmap puts that sticker into edit mode.
    assertTrue(inEdit(second, left, top));
    touch(root, MotionEvent.ACTION_DOWN, 5, 5);
    assertFalse(inEdit(second, left, top));
  }
  
  @Test
  public void saveWritesTheEditorPictureAndOpensTheShareScreen()
  {
    // Makes AsyncTask background work run on the calling thread, so whatever the buttons start in
    // the background finishes inside the test.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    addSticker(1);
    Bitmap editing = draw(root);
    // 122 px up and left of the centre is 12 px past the 110 px half side: on the delete handle
    // and off the sticker.
    int x = (int) cx - 122;
    int y = (int) cy - 122;
    String lastPath = null;
    // Both buttons must save, and each run must give a new path, so a second save does not
    // overwrite the first.
    for (int button : new int[] {R.id.lin_save, R.id.tv_applay})
    {
      editor.findViewById(button).performClick();
      idle();
      assertTrue(editor.isFinishing());
      Intent share = shadowOf(editor).getNextStartedActivity();
      assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
      String path = share.getStringExtra("prth");
      assertNotEquals(lastPath, path);
      lastPath = path;
      Bitmap saved = BitmapFactory.decodeFile(path);
      // The saved picture has the root's full width.
      assertEquals(root.getWidth(), saved.getWidth());
      // The sticker is in the picture, its edit handle is not.
      assertTrue(close(editing.getPixel((int) cx, (int) cy), saved.getPixel((int) cx, (int) cy)));
      // After saving, the root no longer draws the handle, so the saved pixel matches the root as
      // it is now and differs from the red handle drawn earlier.
      assertTrue(close(draw(root).getPixel(x, y), saved.getPixel(x, y)));
      assertFalse(close(editing.getPixel(x, y), saved.getPixel(x, y)));
    }
  }
  
  @Test
  public void backArrowClosesTheEditor()
  {
    editor.findViewById(R.id.iv_back).performClick();
    assertTrue(editor.isFinishing());
  }
}
