/*
 * Declares a single method that injects dependencies into a given PortadaOpinionFragment.
 */
package com.tallevel.noticiasplay.portadas.ui;

public interface PortadaOpinionFragment_GeneratedInjector {
  void injectPortadaOpinionFragment(PortadaOpinionFragment portadaOpinionFragment);
}
