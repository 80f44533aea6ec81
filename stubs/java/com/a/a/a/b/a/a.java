/*
 * Stand-in under the renamed name that the app calls: the fuzzy-key memory cache wrapper
 * (Universal Image Loader's).
 */
package com.a.a.a.b.a;

import android.graphics.Bitmap;

import java.util.Comparator;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.FuzzyKeyMemoryCache;

public class a extends FuzzyKeyMemoryCache<String, Bitmap> {

  public a(MemoryCacheAware<String, Bitmap> cache, Comparator<String> keyComparator) {
    super(cache, keyComparator);
  }
}
