/*
 * Stand-in under the renamed name that the app calls: the image downloader. Universal Image Loader's
 * own needs a context that the app's call does not give, so this one opens the image's URL itself.
 */
package com.a.a.b.c;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class b implements ImageDownloader {

  @Override
  public InputStream getStream(String imageUri, Object extra) throws IOException {
    return new URL(imageUri).openStream();
  }
}
