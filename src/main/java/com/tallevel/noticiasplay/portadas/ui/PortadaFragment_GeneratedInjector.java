/*
 * Declares a single method that injects dependencies into a given PortadaFragment.
 */
package com.tallevel.noticiasplay.portadas.ui;

public interface PortadaFragment_GeneratedInjector {
  void injectPortadaFragment(PortadaFragment portadaFragment);
}
