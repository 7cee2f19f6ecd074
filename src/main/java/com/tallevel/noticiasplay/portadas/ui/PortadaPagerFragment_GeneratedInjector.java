/*
 * Declares a single method that injects dependencies into a given PortadaPagerFragment.
 */
package com.tallevel.noticiasplay.portadas.ui;

public interface PortadaPagerFragment_GeneratedInjector {
  void injectPortadaPagerFragment(PortadaPagerFragment portadaPagerFragment);
}
