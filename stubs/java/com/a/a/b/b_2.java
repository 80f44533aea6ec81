/*
 * Stand-in under the renamed name that the app calls: the image display options.
 */
package com.a.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class b_2 {

  final DisplayImageOptions options;

  b_2(DisplayImageOptions options) {
    this.options = options;
  }
}
