/*
 * Stand-in under the renamed name that the app calls: the image cache folders (Universal Image
 * Loader's StorageUtils).
 */
package com.a.a.c;

import android.content.Context;

import java.io.File;

import com.nostra13.universalimageloader.utils.StorageUtils;

public final class b {

  public static File a(Context context) {
    return StorageUtils.getCacheDirectory(context);
  }

  public static File b(Context context) {
    return StorageUtils.getIndividualCacheDirectory(context);
  }
}
