/*
 * Stand-in under the renamed name that the app calls: the image loader. It hands on to the real
 * Universal Image Loader 1.8.4 (com.nostra13.universalimageloader).
 */
package com.a.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class f {

  private static f instance;

  public static synchronized f a() {
    if (instance == null) {
      instance = new f();
    }
    return instance;
  }

  /** Initialises the loader; a second call is ignored by the library. */
  public void a(g configuration) {
    ImageLoader.getInstance().init(configuration.configuration);
  }

  /** Shows the image at url in the view once it has loaded. */
  public void loadImage(String url, ImageView view) {
    ImageLoader.getInstance().displayImage(url, view);
  }
}
