/*
 * Binds drawable resource ids to grid cells inflated from row_stickers_select and reports the
 * tapped cell's position to the OnItemClickListener set through setListener. Its structure matches
 * FrameAdapter, and only the row layout differs. onClick calls the listener with no null check, so
 * setListener must run first.
 */
package com.torlarex.fancy.waterfall.photo.frames.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torlarex.fancy.waterfall.photo.frames.R;

import java.util.ArrayList;

public class StickerAdapter
  extends RecyclerView.Adapter
{
  /**
   * Resource ids copied in by setItems; the list is empty until then, so getItemCount is 0.
   */
  private ArrayList<Integer> items;
  private OnItemClickListener listener;
  private Context context;
  
  public StickerAdapter(Context context)
  {
    this.context = context;
    items = new ArrayList<>();
  }
  
  @Override
  public int getItemCount()
  {
    return items.size();
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    return createStickerHolder(parent, viewType);
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    // createStickerHolder is the only holder factory here, so the cast holds.
    bindSticker((StickerViewHolder) holder, position);
  }
  
  public void setListener(OnItemClickListener listener)
  {
    this.listener = listener;
  }
  
  public void bindSticker(final StickerViewHolder holder, final int position)
  {
    holder.backgroundView.setImageResource(items.get(position));
    holder.rootLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // The position is fixed at bind time; when RecyclerView rebinds a recycled cell, it
        // replaces this listener.
        listener.onItemClick(v, position);
      }
    });
  }
  
  public void setItems(ArrayList<Integer> data)
  {
    // A second call replaces the list instead of appending to it, and later changes to data do not
    // reach this adapter.
    items.clear();
    items.addAll(data);
    notifyDataSetChanged();
  }
  
  public StickerViewHolder createStickerHolder(ViewGroup parent, int viewType)
  {
    LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
    View mView = mInflater.inflate(R.layout.row_stickers_select, parent, false);
    return new StickerViewHolder(mView);
  }
  
  public class StickerViewHolder
    extends RecyclerView.ViewHolder
  {
    LinearLayout rootLayout;
    ImageView backgroundView;
    
    public StickerViewHolder(View itemView)
    {
      super(itemView);
      rootLayout = ((LinearLayout)itemView.findViewById(R.id.lin_root));
      backgroundView = ((ImageView)itemView.findViewById(R.id.iv_background));
      itemView.setTag(itemView);
    }
  }
}
