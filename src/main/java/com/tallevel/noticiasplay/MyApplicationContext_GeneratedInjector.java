package com.tallevel.noticiasplay;

/**
 * Entry point that sets the injected fields of the MyApplicationContext instance.
 */
public interface MyApplicationContext_GeneratedInjector {
  void injectMyApplicationContext(MyApplicationContext myApplicationContext);
}
