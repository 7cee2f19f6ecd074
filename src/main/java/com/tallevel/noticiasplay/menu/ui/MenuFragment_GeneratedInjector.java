/*
 * Declares the single method through which a component injects a MenuFragment instance.
 */
package com.tallevel.noticiasplay.menu.ui;

public interface MenuFragment_GeneratedInjector {
  void injectMenuFragment(MenuFragment menuFragment);
}
