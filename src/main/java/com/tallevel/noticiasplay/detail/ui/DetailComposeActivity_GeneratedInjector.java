/*
 * Declares the entry point through which fields are injected into a DetailComposeActivity
 * instance.
 */
package com.tallevel.noticiasplay.detail.ui;

public interface DetailComposeActivity_GeneratedInjector {
  void injectDetailComposeActivity(DetailComposeActivity detailComposeActivity);
}
