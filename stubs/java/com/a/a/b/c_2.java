/*
 * Stand-in under the renamed name that the app calls: the display options' builder.
 */
package com.a.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {

  /** Keep loaded images in the memory cache. */
  public boolean d_2;

  public b_2 a() {
    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
    if (d_2) {
      builder.cacheInMemory();
    }
    return new b_2(builder.build());
  }
}
