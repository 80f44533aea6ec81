/*
 * Stand-in under the renamed name that the app calls: the image downloader (Universal Image
 * Loader's; network images need no context).
 */
package com.a.a.b.c;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class b extends BaseImageDownloader {

  public b() {
    super(null);
  }
}
