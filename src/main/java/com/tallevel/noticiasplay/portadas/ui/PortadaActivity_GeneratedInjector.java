/*
 * Declares a single method that injects dependencies into a given PortadaActivity.
 */
package com.tallevel.noticiasplay.portadas.ui;

public interface PortadaActivity_GeneratedInjector {
  void injectPortadaActivity(PortadaActivity portadaActivity);
}
