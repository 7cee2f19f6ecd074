/*
 * Declares the single method that fills the dependencies of a MainActivity.
 */
package com.tallevel.noticiasplay.activities;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
