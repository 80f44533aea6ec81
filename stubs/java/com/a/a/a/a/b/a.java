/*
 * Stand-in under the renamed name that the app calls: the disc cache's file name generator type.
 */
package com.a.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

public interface a extends FileNameGenerator {
}
