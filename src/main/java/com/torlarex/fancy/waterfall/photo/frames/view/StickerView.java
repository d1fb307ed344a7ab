/*
 * Draws one sticker bitmap through a Matrix that maps bitmap pixels to view pixels, and changes
 * that matrix by touch. On ACTION_DOWN, onTouchEvent picks a handle, a drag on the bitmap, or
 * refuses the gesture; later moves add either a translation or a scale-and-turn about the bitmap's
 * centre. Deleting, selecting and raising are left to the StickerOperationListener. A bitmap must
 * be set before the view is sized or drawn, and a listener before any touch arrives.
 */
package com.torlarex.fancy.waterfall.photo.frames.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker bitmap over the whole editor. In edit mode it draws a border and three handles: delete
 * (top left), raise (top right) and scale-and-turn (bottom right). Touches that hit neither the
 * bitmap nor a shown handle are left to the views below.
 */
public class StickerView
  extends View
{
  /**
   * The drawn size of a handle and also its hit radius, in view pixels.
   */
  private static final float HANDLE_RADIUS = 24;
  private static final int NONE = 0;
  private static final int DRAG = 1;
  private static final int SCALE = 2;
  
  /**
   * The transform from bitmap pixels to view pixels; every handle and hit position is worked out
   * from it and never stored.
   */
  private final Matrix matrix = new Matrix();
  private final Paint borderPaint = new Paint();
  private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Bitmap bitmap;
  private boolean inEdit;
  private StickerOperationListener operationListener;
  private int mode = NONE;
  private float lastX;
  private float lastY;
  
  public StickerView(Context context)
  {
    super(context);
    borderPaint.setColor(Color.DKGRAY);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeWidth(3);
  }
  
  public void setBitmap(Bitmap bitmap)
  {
    this.bitmap = bitmap;
    // A new bitmap starts unscaled at the top left; only the first layout centres it.
    matrix.reset();
    invalidate();
  }
  
  public void setInEdit(boolean inEdit)
  {
    this.inEdit = inEdit;
    invalidate();
  }
  
  public void setOperationListener(StickerOperationListener operationListener)
  {
    this.operationListener = operationListener;
  }
  
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    // Centres the bitmap only on the first layout, so later size changes keep the user's
    // placement. For example, a 220 px bitmap in a 1080 px wide view moves 430 px to the right.
    if (oldw == 0 && oldh == 0) {
      matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
    }
  }
  
  /**
   * The bitmap's corners on screen: top left, top right, bottom right, bottom left; then its centre.
   */
  private float[] corners()
  {
    int w = bitmap.getWidth();
    int h = bitmap.getHeight();
    // The fifth point, the centre, is the pivot for SCALE.
    float[] points = {0, 0, w, 0, w, h, 0, h, w / 2f, h / 2f};
    matrix.mapPoints(points);
    return points;
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    canvas.drawBitmap(bitmap, matrix, null);
    if (!inEdit) {
      return;
    }
    float[] c = corners();
    // Joins each corner to the next one; % 8 wraps the last corner back to the first.
    for (int i = 0; i < 8; i += 2) {
      canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
    }
    drawHandle(canvas, c[0], c[1], Color.RED);
    drawHandle(canvas, c[2], c[3], Color.YELLOW);
    drawHandle(canvas, c[4], c[5], Color.BLUE);
  }
  
  private void drawHandle(Canvas canvas, float x, float y, int color)
  {
    handlePaint.setColor(color);
    canvas.drawCircle(x, y, HANDLE_RADIUS, handlePaint);
  }
  
  private static boolean near(float x, float y, float px, float py)
  {
    return Math.hypot(x - px, y - py) <= HANDLE_RADIUS;
  }
  
  private boolean onBitmap(float x, float y)
  {
    Matrix inverse = new Matrix();
    // Maps the touch back into bitmap pixels, so the test still holds once the sticker has been
    // scaled or turned.
    matrix.invert(inverse);
    float[] point = {x, y};
    inverse.mapPoints(point);
    return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    float x = event.getX();
    float y = event.getY();
    // The centre in c[8], c[9] does not move under SCALE, because scaling and turning about a
    // point leave that point where it is.
    float[] c = corners();
    switch (event.getActionMasked())
    {
    case MotionEvent.ACTION_DOWN: 
      // Handles are checked before the bitmap, so a handle overhanging the bitmap wins over it.
      // Out of edit mode the handles are ignored, so a touch on a corner falls through to the
      // bitmap test.
      if (inEdit && near(x, y, c[0], c[1]))
      {
        operationListener.onDelete();
        // Returns before mode, lastX and lastY are set, so moves that follow in this gesture
        // change nothing unless mode was left set.
        return true;
      }
      if (inEdit && near(x, y, c[2], c[3]))
      {
        operationListener.onRaise(this);
        return true;
      }
      if (inEdit && near(x, y, c[4], c[5])) {
        mode = SCALE;
      } else if (onBitmap(x, y)) {
        mode = DRAG;
      } else {
        // Returning false refuses the whole gesture, so it goes to the views below.
        return false;
      }
      // Only reports the selection; this view never sets inEdit itself, which is left to the
      // listener.
      if (!inEdit) {
        operationListener.onSelect(this);
      }
      break;
    case MotionEvent.ACTION_MOVE: 
      if (mode == DRAG)
      {
        matrix.postTranslate(x - lastX, y - lastY);
      }
      else if (mode == SCALE)
      {
        // Turns and scales about the centre so that the handle follows the finger.
        float scale = (float) (Math.hypot(x - c[8], y - c[9]) / Math.hypot(lastX - c[8], lastY - c[9]));
        // For example, a finger moving along one diagonal from 110√2 to 165√2 px off the centre
        // gives a scale of 1.5 and a turn of 0.
        double turn = Math.atan2(y - c[9], x - c[8]) - Math.atan2(lastY - c[9], lastX - c[8]);
        matrix.postScale(scale, scale, c[8], c[9]);
        matrix.postRotate((float) Math.toDegrees(turn), c[8], c[9]);
      }
      invalidate();
      break;
    case MotionEvent.ACTION_UP: 
    case MotionEvent.ACTION_CANCEL: 
      // Clears mode so that stray moves after the gesture do nothing.
      mode = NONE;
      break;
    default: 
      break;
    }
    // Every handled event updates the last point, so the next move applies only the step since
    // this one.
    lastX = x;
    lastY = y;
    return true;
  }
  
  public interface StickerOperationListener
  {
    void onDelete();
    
    void onSelect(StickerView sticker);
    
    void onRaise(StickerView sticker);
  }
}
