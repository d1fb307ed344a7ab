/*
 * Shows a grid of frame images or sticker icons and returns the index of the tapped cell to the
 * activity that started it. onCreate reads the StickerType and menuTital extras before initViews,
 * because initTitleBar shows the title and initRecyclerView picks the adapter, grid width and item
 * list from the type. Both adapters call back onItemClick, which puts the index under "position"
 * and finishes with RESULT_OK.
 */
package com.torlarex.fancy.waterfall.photo.frames.activityes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.torlarex.fancy.waterfall.photo.frames.R;
import com.torlarex.fancy.waterfall.photo.frames.adapter.FrameAdapter;
import com.torlarex.fancy.waterfall.photo.frames.adapter.OnItemClickListener;
import com.torlarex.fancy.waterfall.photo.frames.adapter.StickerAdapter;
import com.torlarex.fancy.waterfall.photo.frames.util.AdManager;
import com.torlarex.fancy.waterfall.photo.frames.util.FrameAssets;

public class BackgroundSelectActivity
  extends AppCompatActivity
  implements OnItemClickListener
{
  RecyclerView recyclerView;
  FrameAdapter frameAdapter;
  StickerAdapter stickerAdapter;
  Context context;
  TextView titleView;
  String menuTitle;
  /**
   * 0, the default when the extra is missing, selects frames in two columns; any other value
   * selects sticker icons in three.
   */
  int stickerType = 0;
  
  private void initViews()
  {
    initTitleBar();
    initRecyclerView();
    AdManager adManager = AdManager.getInstance();
    adManager.setMode(3);
    adManager.loadBanner((AdView)findViewById(R.id.adView));
  }
  
  @Override
  public void onItemClick(View view, int pos)
  {
    Log.e("TAG", "onMenuListClick:>> " + pos);
    Intent intent = new Intent();
    // MainActivity applies this index to the FrameAssets frames or stickers, depending on the
    // request code it started this screen with.
    intent.putExtra("position", pos);
    // MainActivity reads "position" only when resultCode is RESULT_OK.
    setResult(RESULT_OK, intent);
    finish();
  }
  
  public void initTitleBar()
  {
    titleView = ((TextView)findViewById(R.id.tv_tital));
    titleView.setText(menuTitle);
    ((ImageView)findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Finishes without setResult, so the caller receives RESULT_CANCELED and keeps its current
        // frame and stickers.
        finish();
      }
    });
  }
  
  public void initRecyclerView()
  {
    recyclerView = ((RecyclerView)findViewById(R.id.recycler_select_bg));
    recyclerView.setHasFixedSize(true);
    recyclerView.setNestedScrollingEnabled(false);
    if (stickerType == 0)
    {
      GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
      recyclerView.setLayoutManager(layoutManager);
      frameAdapter = new FrameAdapter(getApplicationContext());
      frameAdapter.setListener(this);
      recyclerView.setAdapter(frameAdapter);
      frameAdapter.setItems(FrameAssets.getFrames());
      frameAdapter.notifyDataSetChanged();
    }
    else
    {
      GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
      recyclerView.setLayoutManager(layoutManager);
      stickerAdapter = new StickerAdapter(getApplicationContext());
      stickerAdapter.setListener(this);
      recyclerView.setAdapter(stickerAdapter);
      stickerAdapter.setItems(FrameAssets.getStickerIcons());
      stickerAdapter.notifyDataSetChanged();
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_background);
    context = this;
    Bundle bundle = getIntent().getExtras();
    // Bundle.getInt returns 0 for a missing key, so a bundle without StickerType still shows
    // frames; any exception here is ignored and leaves the defaults.
    if (bundle != null) {
      try
      {
        stickerType = bundle.getInt("StickerType");
        menuTitle = bundle.getString("menuTital");
      }
      catch (Exception e) {}
    }
    // Must come after the extras are read, since the title and the list depend on them.
    initViews();
  }
}
