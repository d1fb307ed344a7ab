/*
 * Composes a picture from a picked photo in faceView, a frame image taken from FrameAssets and
 * movable sticker views added to contentRoot, then renders contentRoot to a bitmap, saves it and
 * opens ShareActivity. Frame and sticker choices come back from BackgroundSelectActivity through
 * onActivityResult under request codes 120 and 121, and gallery photos come back under 9072.
 * stickerViews keeps the stickers in stacking order and selectedSticker is the one in edit mode;
 * StickerView callbacks update both. frameIndex and pickedBitmap are static, so a new instance
 * shows the last chosen frame and photo.
 */
package com.torlarex.fancy.waterfall.photo.frames.activityes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.torlarex.fancy.waterfall.photo.frames.R;
import com.torlarex.fancy.waterfall.photo.frames.util.FrameAssets;
import com.torlarex.fancy.waterfall.photo.frames.util.TouchListener;
import com.torlarex.fancy.waterfall.photo.frames.view.StickerView;

import java.util.ArrayList;

public class MainActivity
  extends AppCompatActivity
  implements View.OnClickListener
{
  /**
   * Index into FrameAssets.getFrames(); it must stay within that list, because initViews and
   * onActivityResult call get with it.
   */
  public static int frameIndex = 0;
  /**
   * Bitmap taken from frameView in initViews; null when its drawable is not a BitmapDrawable.
   */
  public static Bitmap frameBitmap;
  public static Bitmap pickedBitmap;
  public Context context;
  RelativeLayout contentRoot;
  ImageView frameView;
  ImageView faceView;
  ImageView currentFace;
  LinearLayout frameButton;
  LinearLayout saveButton;
  LinearLayout galleryButton;
  ImageView stickerButton;
  LottieAnimationView loadingView;
  /**
   * Stickers in the order they were added, with a raised sticker moved to the end, so the last
   * entry is drawn on top.
   */
  private ArrayList<View> stickerViews;
  
  /**
   * Any failure, such as a missing drawable or one that is not a BitmapDrawable, is caught and
   * gives null.
   */
  private Bitmap extractBitmap(ImageView imageView)
  {
    Bitmap bitmap;
    try
    {
      bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
    }
    catch (Exception ignored)
    {
      bitmap = null;
    }
    return bitmap;
  }
  
  public static void setPickedBitmap(Bitmap bitmap)
  {
    pickedBitmap = bitmap;
  }
  
  /**
   * Null until addSticker runs for the first time.
   */
  private StickerView selectedSticker;
  
  /**
   * Ends edit mode on the previous sticker before starting it on the new one, so only one sticker
   * is in edit mode; the argument must not be null.
   */
  private void setSelectedSticker(StickerView selectedSticker)
  {
    if (this.selectedSticker != null) {
      this.selectedSticker.setInEdit(false);
    }
    this.selectedSticker = selectedSticker;
    selectedSticker.setInEdit(true);
  }
  
  private void addSticker(int stickerId)
  {
    final StickerView stickerView = new StickerView(this);
    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), stickerId);
    // Every sticker is scaled to 220 by 220 pixels whatever the source aspect ratio, with
    // filtering off.
    bitmap = Bitmap.createScaledBitmap(bitmap, 220, 220, false);
    stickerView.setBitmap(bitmap);
    stickerView.setOperationListener(new StickerView.StickerOperationListener()
    {
      @Override
      public void onDelete()
      {
        // Removes the sticker from both the ordering list and the layout.
        stickerViews.remove(stickerView);
        contentRoot.removeView(stickerView);
      }
      
      @Override
      public void onSelect(StickerView sticker)
      {
        // selectedSticker is non-null here because addSticker selects each new sticker before any
        // can be tapped.
        selectedSticker.setInEdit(false);
        selectedSticker = sticker;
        selectedSticker.setInEdit(true);
      }
      
      @Override
      public void onRaise(StickerView sticker)
      {
        int position = stickerViews.indexOf(sticker);
        if (position == stickerViews.size() - 1) {
          return;
        }
        // Moves the sticker to the end of stickerViews and draws it over the others. Example:
        // [A,B,C] raising A gives [B,C,A].
        StickerView raised = (StickerView)stickerViews.remove(position);
        stickerViews.add(stickerViews.size(), raised);
        raised.bringToFront();
      }
    });
    // Each sticker view fills contentRoot, centered in it.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    contentRoot.addView(stickerView, params);
    stickerViews.add(stickerView);
    // Selecting last makes the new sticker the edited one and ends edit mode on the previous one.
    setSelectedSticker(stickerView);
  }
  
  private void initViews()
  {
    contentRoot = (RelativeLayout)findViewById(R.id.mContentRootView);
    loadingView = (LottieAnimationView)findViewById(R.id.lottieAnimationView);
    loadingView.setVisibility(View.GONE);
    frameButton = (LinearLayout)findViewById(R.id.lin_frame);
    saveButton = (LinearLayout)findViewById(R.id.lin_save);
    frameView = (ImageView)findViewById(R.id.iv_suit);
    galleryButton = (LinearLayout)findViewById(R.id.lin_gallery);
    stickerButton = (ImageView)findViewById(R.id.iv_flip_suit);
    faceView = (ImageView)findViewById(R.id.iv_face);
    faceView.setOnTouchListener(new TouchListener(getApplicationContext()));
    // A photo picked earlier, held in the static field, is shown again on a new instance.
    if (pickedBitmap != null) {
      faceView.setImageBitmap(pickedBitmap);
    }
    // currentFace is the same view as faceView; setting rotationY to 0 shows it unflipped.
    currentFace = faceView;
    currentFace.setRotationY(0.0F);
    frameView.setImageResource(FrameAssets.getFrames().get(frameIndex));
    frameButton.setOnClickListener(this);
    saveButton.setOnClickListener(this);
    galleryButton.setOnClickListener(this);
    stickerButton.setOnClickListener(this);
    try
    {
      // frameBitmap becomes null when the drawable is not a BitmapDrawable, because extractBitmap
      // swallows the cast error.
      frameBitmap = extractBitmap(frameView);
    }
    catch (Exception e) {}
    // Touching the empty canvas ends edit mode on the selected sticker; returning true consumes
    // the event, so the rest of the gesture also comes here.
    contentRoot.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        try
        {
          if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
          }
        }
        catch (Exception ignored) {}
        return true;
      }
    });
  }
  
  public void initToolbar()
  {
    // The toolbar apply button starts the same save path as lin_save.
    ImageView saveButton = (ImageView)findViewById(R.id.tv_applay);
    TextView titleView = (TextView)findViewById(R.id.tv_tital);
    ((ImageView)findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        finish();
      }
    });
    titleView.setText(getResources().getString(R.string.app_name));
    saveButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        loadingView.setVisibility(View.VISIBLE);
        faceView.setDrawingCacheEnabled(true);
        new SaveImageTask().execute(new String[0]);
      }
    });
  }
  
  public void pickImage()
  {
    Intent intent;
    // Below API 19 the plain GET_CONTENT picker is used; from 19 on, OPEN_DOCUMENT with the
    // OPENABLE category is used. Request code 9072 routes the result in onActivityResult.
    if (Build.VERSION.SDK_INT < 19)
    {
      intent = new Intent("android.intent.action.GET_CONTENT");
    }
    else
    {
      intent = new Intent("android.intent.action.OPEN_DOCUMENT");
      intent.addCategory("android.intent.category.OPENABLE");
    }
    intent.setType("image/*");
    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 9072);
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled picker changes nothing.
    if (resultCode == RESULT_OK)
    {
      if ((requestCode == 120) && (data != null))
      {
        frameIndex = data.getIntExtra("position", 0);
        frameView.setImageResource(FrameAssets.getFrames().get(frameIndex));
      }
      else if ((requestCode == 9072) && (data != null))
      {
        try
        {
          // The decoded photo replaces pickedBitmap and faceView's image; if loading throws, the
          // trace is printed and the previous photo stays.
          setPickedBitmap(FrameAssets.loadBitmap(this, data.getData(), OptionActivity.screenWidth, OptionActivity.screenHeight));
          faceView.setImageBitmap(pickedBitmap);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else if ((requestCode == 121) && (data != null))
      {
        // position is the index of the tapped icon in getStickerIcons(), applied here to
        // FrameAssets.stickers to get a resource id.
        int position = data.getIntExtra("position", 0);
        addSticker(FrameAssets.stickers.get(position));
      }
    }
  }
  
  @Override
  public void onClick(View v)
  {
    // intent stays null for save and gallery, which start their own work, so only the frame and
    // sticker buttons open BackgroundSelectActivity below.
    Intent intent = null;
    int requestCode = -1;
    switch (v.getId())
    {
    case R.id.lin_frame: 
      intent = new Intent(getApplicationContext(), BackgroundSelectActivity.class);
      Bundle bundle = new Bundle();
      bundle.putInt("StickerType", 0);
      bundle.putString("menuTital", "Frame");
      intent.putExtras(bundle);
      requestCode = 120;
      break;
    case R.id.lin_save: 
      loadingView.setVisibility(View.VISIBLE);
      faceView.setDrawingCacheEnabled(true);
      new SaveImageTask().execute(new String[0]);
      break;
    case R.id.iv_flip_suit: 
      intent = new Intent(getApplicationContext(), BackgroundSelectActivity.class);
      Bundle bundle2 = new Bundle();
      bundle2.putInt("StickerType", 1);
      bundle2.putString("menuTital", "Stickers");
      intent.putExtras(bundle2);
      requestCode = 121;
      break;
    case R.id.lin_gallery: 
      pickImage();
      break;
    default: 
      break;
    }
    if (intent != null) {
      startActivityForResult(intent, requestCode);
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    context = this;
    // The list must exist before any sticker result reaches addSticker.
    stickerViews = new ArrayList<>();
    initViews();
    initToolbar();
  }
  
  /**
   * Raw AsyncTask: onPreExecute ends edit mode so no sticker is in edit mode when captured,
   * doInBackground renders and saves contentRoot, and onPostExecute opens ShareActivity with the
   * saved path.
   */
  private class SaveImageTask
    extends AsyncTask
  {
    /**
     * Path returned by FrameAssets.saveBitmap; the task's result string is not used for it.
     */
    String savedPath = "";
    
    protected String saveImage(String... args)
    {
      // The drawing cache is enabled only around the capture and is turned off after saving.
      contentRoot.setDrawingCacheEnabled(true);
      Bitmap bitmap = contentRoot.getDrawingCache();
      savedPath = new FrameAssets().saveBitmap(getApplicationContext(), bitmap);
      contentRoot.setDrawingCacheEnabled(false);
      return "Executed";
    }
    
    @Override
    protected Object doInBackground(Object[] params)
    {
      return saveImage((String[]) params);
    }
    
    @Override
    protected void onPostExecute(Object result)
    {
      openShareScreen((String) result);
    }
    
    protected void openShareScreen(String result)
    {
      loadingView.setVisibility(View.GONE);
      Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
      // The saved path travels under the key "prth", and then this activity finishes.
      intent.putExtra("prth", savedPath);
      startActivity(intent);
      finish();
    }
    
    @Override
    protected void onPreExecute()
    {
      try
      {
        if (selectedSticker != null) {
          selectedSticker.setInEdit(false);
        }
      }
      catch (Exception ignored) {}
    }
  }
}
