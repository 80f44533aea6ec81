/*
 * Stand-in under the renamed name that the app calls: the total-size-limited disc cache (Universal Image
 * Loader's TotalSizeLimitedDiscCache).
 */
package com.a.a.a.a.a;

import java.io.File;

import com.a.a.a.a.a_2;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;

public class b extends TotalSizeLimitedDiscCache implements a_2 {

  public b(File cacheDir, com.a.a.a.a.b.a fileNameGenerator, int maxCacheSize) {
    super(cacheDir, fileNameGenerator, maxCacheSize);
  }
}
