/*
 * Stand-in under the renamed name that the app calls: the memory cache's fuzzy key comparator,
 * which treats keys of one image in different sizes as equal (Universal Image Loader's own).
 */
package com.a.a.b.a;

import java.util.Comparator;

import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

public class g implements Comparator<String> {

  private final Comparator<String> comparator = MemoryCacheUtil.createFuzzyKeyComparator();

  @Override
  public int compare(String key1, String key2) {
    return comparator.compare(key1, key2);
  }
}
