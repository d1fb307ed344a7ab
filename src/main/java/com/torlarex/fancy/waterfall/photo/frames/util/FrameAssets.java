/*
 * Supplies the drawable ids for frames and stickers, and moves pictures between storage and
 * bitmaps. loadBitmap reads the uri twice, first for the size alone and then to decode at a
 * power-of-two sample size that fits the asked bounds. saveBitmap picks a time-stamped name that
 * is not yet taken and writes the picture there as a JPEG.
 */
package com.torlarex.fancy.waterfall.photo.frames.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.torlarex.fancy.waterfall.photo.frames.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The frame and sticker images, and the reading and writing of pictures. stickers lines up with
 * getStickerIcons(), index by index.
 */
public class FrameAssets
{
  /**
   * Shared and changeable; getStickerIcons returns a copy of it, so callers who change that copy
   * leave this list as it was.
   */
  public static final ArrayList<Integer> stickers = new ArrayList<>(Arrays.asList(
    R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3));
  
  public static ArrayList<Integer> getFrames()
  {
    // A new list on every call, so a caller may change it freely.
    return new ArrayList<>(Arrays.asList(R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3));
  }
  
  public static ArrayList<Integer> getStickerIcons()
  {
    return new ArrayList<>(stickers);
  }
  
  /**
   * Decodes the image at uri, halving its size until it fits width x height. Throws when the uri
   * cannot be read or holds no image.
   */
  public static Bitmap loadBitmap(Context context, Uri uri, int width, int height) throws IOException
  {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // This first pass reads only the header: with inJustDecodeBounds set, no pixels are decoded
    // and only outWidth and outHeight are filled in.
    try (InputStream in = context.getContentResolver().openInputStream(uri))
    {
      BitmapFactory.decodeStream(in, null, options);
    }
    options.inSampleSize = 1;
    // Doubles the sample size until both sides fit. For example, a 4000x3000 image asked for at
    // 1000x1000 tries 1, then 2, then stops at 4, giving 1000x750.
    while (options.outWidth / options.inSampleSize > width || options.outHeight / options.inSampleSize > height) {
      options.inSampleSize *= 2;
    }
    options.inJustDecodeBounds = false;
    Bitmap bitmap;
    // Opened again because the bounds pass has already used up the first stream.
    try (InputStream in = context.getContentResolver().openInputStream(uri))
    {
      bitmap = BitmapFactory.decodeStream(in, null, options);
    }
    // decodeStream returns null rather than throwing when the data is not an image it can decode.
    if (bitmap == null) {
      throw new IOException("No image at " + uri);
    }
    return bitmap;
  }
  
  /**
   * Writes bitmap as a new JPEG in the app's own folder on external storage and returns its
   * absolute path, or null when it could not be written.
   */
  public String saveBitmap(Context context, Bitmap bitmap)
  {
    File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
    folder.mkdirs();
    File file;
    long stamp = System.currentTimeMillis();
    // Counts the stamp up until a name is free, so two saves in the same millisecond still get
    // different files.
    do {
      file = new File(folder, "Photo_" + stamp++ + ".jpg");
    } while (file.exists());
    try (OutputStream out = new FileOutputStream(file))
    {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
      return file.getAbsolutePath();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return null;
    }
  }
}
