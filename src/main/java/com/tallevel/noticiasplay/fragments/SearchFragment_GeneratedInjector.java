/*
 * Declares the method through which Dagger injects dependencies into a SearchFragment.
 */
package com.tallevel.noticiasplay.fragments;

public interface SearchFragment_GeneratedInjector {
  void injectSearchFragment(SearchFragment searchFragment);
}
