package com.tallevel.noticiasplay.fragments

import androidx.fragment.app.Fragment

/**
 * Supplies the given fragment as the owner producer for view model lookup.
 */
class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
  /**
   * Returns the same fragment on every call.
   */
  override fun invoke(): Fragment = fragment
}
