package com.torlarex.fancy.waterfall.photo.frames.adapter;

import android.view.View;

public abstract interface OnItemClickListener
{
  /**
   * Receives the adapter position captured when the row was bound.
   */
  public abstract void onItemClick(View view, int position);
}
