/*
 * Chooses the view model factory: the owner's default factory when the owner provides one,
 * otherwise the fragment's own default factory.
 */
package com.tallevel.noticiasplay.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class EdicionImpresaFragmentFactoryProducer(private val fragment : Fragment,
                                            private val ownerDelegate : Lazy<ViewModelStoreOwner>)
    : () -> ViewModelProvider.Factory{
    override fun invoke(): ViewModelProvider.Factory {
        // The safe cast yields null for owners without a default factory, and that null triggers
        // the elvis fallback to the fragment.
        return ownerDelegate.value.let { owner ->
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        } ?: fragment.defaultViewModelProviderFactory
    }
}
