/*
 * Turns touches on a view into changes to that view's translation, scale and rotation. Each event
 * records its midpoint, the spread between fingers and their angle, and the next move applies only
 * the change since then. lastX through lastAngle and anchored carry this state from one event to
 * the next.
 */
package com.torlarex.fancy.waterfall.photo.frames.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it listens to: one finger drags it, two fingers zoom and turn it about its centre,
 * through the view's own translation, scale and rotation.
 */
public class TouchListener
  implements View.OnTouchListener
{
  private boolean anchored;
  private float lastX;
  private float lastY;
  private float lastDistance;
  private float lastAngle;
  
  public TouchListener(Context context) {}
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // With one finger, both points are that same finger, so distance is 0 and the midpoint is the
    // finger itself.
    boolean pinch = event.getPointerCount() > 1;
    // Finger positions in the parent's space, which the view's own moves do not change.
    float[] points = {event.getX(0), event.getY(0), event.getX(pinch ? 1 : 0), event.getY(pinch ? 1 : 0)};
    view.getMatrix().mapPoints(points);
    float x = (points[0] + points[2]) / 2;
    float y = (points[1] + points[3]) / 2;
    float distance = (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
    float angle = (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
    int action = event.getActionMasked();
    // A move is applied only after an event that left fingers down; without this, the first move
    // after a lift would jump by the gap between the old fingers and the new ones.
    if (action == MotionEvent.ACTION_MOVE && anchored)
    {
      view.setTranslationX(view.getTranslationX() + x - lastX);
      view.setTranslationY(view.getTranslationY() + y - lastY);
      // lastDistance is 0 when the last event had a single finger, which keeps the division away
      // from zero. The scale is the ratio of the spreads: going from 50 px to 100 px doubles it.
      if (pinch && lastDistance > 0)
      {
        view.setScaleX(view.getScaleX() * distance / lastDistance);
        view.setScaleY(view.getScaleY() * distance / lastDistance);
        view.setRotation(view.getRotation() + angle - lastAngle);
      }
    }
    // A lifted finger is still in its own event, so the next move starts afresh.
    anchored = action != MotionEvent.ACTION_POINTER_UP && action != MotionEvent.ACTION_UP;
    lastX = x;
    lastY = y;
    lastDistance = distance;
    lastAngle = angle;
    // Every event is consumed, so the rest of the gesture keeps arriving here.
    return true;
  }
}
