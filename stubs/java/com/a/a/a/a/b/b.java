/*
 * Stand-in under the renamed name that the app calls: the hash-code file name generator
 * (Universal Image Loader's).
 */
package com.a.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

public class b extends HashCodeFileNameGenerator implements a {
}
