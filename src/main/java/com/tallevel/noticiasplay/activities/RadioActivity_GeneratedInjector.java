/*
 * Declares the single method that fills the dependencies of a RadioActivity.
 */
package com.tallevel.noticiasplay.activities;

public interface RadioActivity_GeneratedInjector {
  void injectRadioActivity(RadioActivity radioActivity);
}
