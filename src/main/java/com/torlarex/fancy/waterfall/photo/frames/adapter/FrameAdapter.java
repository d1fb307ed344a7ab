/*
 * Binds a list of drawable resource ids to grid cells inflated from list_item_frameview, each
 * showing its image. A tap on a cell reports its position to the listener given through
 * setListener. setItems replaces the whole list and refreshes the grid. The listener must be set
 * before a cell is tapped, since onClick calls it directly.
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

public class FrameAdapter
  extends RecyclerView.Adapter
{
  /**
   * Own copy of the resource ids, filled by setItems; it starts empty, so the grid shows nothing
   * until then.
   */
  private ArrayList<Integer> items;
  private OnItemClickListener listener;
  private Context context;
  
  public FrameAdapter(Context context)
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
    return createFrameHolder(parent, viewType);
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    // The cast holds because onCreateViewHolder only creates FrameViewHolder.
    bindFrame((FrameViewHolder) holder, position);
  }
  
  public void setListener(OnItemClickListener listener)
  {
    this.listener = listener;
  }
  
  public void bindFrame(final FrameViewHolder holder, final int position)
  {
    holder.backgroundView.setImageResource(items.get(position));
    holder.rootLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // position is the one captured when this cell was bound.
        listener.onItemClick(v, position);
      }
    });
  }
  
  public void setItems(ArrayList<Integer> data)
  {
    // Clears before copying, so a second call replaces the list rather than appending to it.
    items.clear();
    items.addAll(data);
    notifyDataSetChanged();
  }
  
  public FrameViewHolder createFrameHolder(ViewGroup parent, int viewType)
  {
    LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
    View mView = mInflater.inflate(R.layout.list_item_frameview, parent, false);
    return new FrameViewHolder(mView);
  }
  
  public class FrameViewHolder
    extends RecyclerView.ViewHolder
  {
    LinearLayout rootLayout;
    ImageView backgroundView;
    
    public FrameViewHolder(View itemView)
    {
      super(itemView);
      rootLayout = ((LinearLayout)itemView.findViewById(R.id.lin_root));
      backgroundView = ((ImageView)itemView.findViewById(R.id.iv_background));
      itemView.setTag(itemView);
    }
  }
}
