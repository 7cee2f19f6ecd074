/*
 * Declares the single method that fills the dependencies of an ImpresaActivity.
 */
package com.tallevel.noticiasplay.activities;

public interface ImpresaActivity_GeneratedInjector {
  void injectImpresaActivity(ImpresaActivity impresaActivity);
}
