package com.tallevel.noticiasplay.lo_mas_visto.presentation;

/**
 * Injection entry point for LoMasVistoActivity. The activity receives its dependencies through
 * this call.
 */
public interface LoMasVistoActivity_GeneratedInjector {
  void injectLoMasVistoActivity(LoMasVistoActivity loMasVistoActivity);
}
