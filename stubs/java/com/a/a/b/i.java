/*
 * Stand-in under the renamed name that the app calls: the image loader configuration's builder,
 * with the fields that the app reads and writes; com.a.a.b.g hands them to Universal Image Loader.
 */
package com.a.a.b;

import android.content.Context;
import android.graphics.Bitmap;

import com.a.a.a.a.a_2;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class i {

  /** The application context. */
  public final Context a;
  /** Largest width and height of an image held in memory; 0 takes the display's. */
  public int b;
  public int c;
  /** Wrap the memory cache so that one image is held in one size only. */
  public boolean j;
  /** Memory cache size in bytes: an eighth of the heap, as the library does. */
  public int l = (int) (Runtime.getRuntime().maxMemory() / 8);
  /** Disc cache limits, total bytes and file count; 0 for none. */
  public int m;
  public int n;
  public MemoryCacheAware<String, Bitmap> o;
  public a_2 p;
  public com.a.a.a.a.b.a q;
  public ImageDownloader r;
  public b_2 s;

  public i(Context context) {
    a = context;
  }
}
