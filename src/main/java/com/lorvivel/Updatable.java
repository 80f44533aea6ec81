/*
 * Declares one callback, onUpdate, which takes no arguments and returns nothing.
 */
package com.lorvivel;

public interface Updatable {
  void onUpdate();
}
