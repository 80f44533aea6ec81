/*
 * Stand-in under the renamed name that the app calls: the image loader's configuration, built
 * from the builder com.a.a.b.i into the real Universal Image Loader configuration.
 */
package com.a.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class g {

  final ImageLoaderConfiguration configuration;

  public g(i builder, byte unused) {
    configuration = new ImageLoaderConfiguration.Builder(builder.a)
        .memoryCacheExtraOptions(builder.b, builder.c)
        .memoryCache(builder.o)
        .discCache(builder.p)
        .imageDownloader(builder.r)
        .defaultDisplayImageOptions(builder.s.options)
        .build();
  }
}
