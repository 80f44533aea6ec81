/*
 * Stand-in under the renamed name that the app calls: the unlimited disc cache (Universal Image
 * Loader's UnlimitedDiscCache).
 */
package com.a.a.a.a.a;

import java.io.File;

import com.a.a.a.a.a_2;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;

public class c extends UnlimitedDiscCache implements a_2 {

  public c(File cacheDir, com.a.a.a.a.b.a fileNameGenerator) {
    super(cacheDir, fileNameGenerator);
  }
}
