/*
 * Callback through which both grid adapters report the tapped cell's position.
 */
package com.torlarex.fancy.waterfall.photo.frames.adapter;

import android.view.View;

public interface OnItemClickListener
{
  void onItemClick(View view, int position);
}
