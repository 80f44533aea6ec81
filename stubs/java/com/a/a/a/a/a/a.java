/*
 * Stand-in under the renamed name that the app calls: the file-count-limited disc cache (Universal Image
 * Loader's FileCountLimitedDiscCache).
 */
package com.a.a.a.a.a;

import java.io.File;

import com.a.a.a.a.a_2;
import com.nostra13.universalimageloader.cache.disc.impl.FileCountLimitedDiscCache;

public class a extends FileCountLimitedDiscCache implements a_2 {

  public a(File cacheDir, com.a.a.a.a.b.a fileNameGenerator, int maxFileCount) {
    super(cacheDir, fileNameGenerator, maxFileCount);
  }
}
