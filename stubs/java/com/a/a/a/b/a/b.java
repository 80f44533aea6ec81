/*
 * Stand-in under the renamed name that the app calls: the size-limited memory cache (Universal
 * Image Loader's LruMemoryCache).
 */
package com.a.a.a.b.a;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

public class b extends LruMemoryCache {

  public b(int maxSize) {
    super(maxSize);
  }
}
