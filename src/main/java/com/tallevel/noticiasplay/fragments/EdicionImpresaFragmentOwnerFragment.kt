/*
 * Wraps a fragment as a function that always returns that same fragment.
 */
package com.tallevel.noticiasplay.fragments

import androidx.fragment.app.Fragment

class EdicionImpresaFragmentOwnerFragment(private val fragment : Fragment) : () -> Fragment  {
    override fun invoke() : Fragment{
        return fragment
    }
}
