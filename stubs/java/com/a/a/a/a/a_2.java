/*
 * Stand-in under the renamed name that the app calls: the disc cache type.
 */
package com.a.a.a.a;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;

public interface a_2 extends DiscCacheAware {
}
