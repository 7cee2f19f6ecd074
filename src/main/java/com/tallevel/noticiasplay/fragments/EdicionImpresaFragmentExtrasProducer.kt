/*
 * Supplies the creation extras used to build a view model: a caller-given producer takes priority,
 * otherwise the lazily resolved owner's default extras are used.
 */
package com.tallevel.noticiasplay.fragments

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class EdicionImpresaFragmentExtrasProducer(private val extrasProducer : (() -> CreationExtras)?,
                                           private val ownerDelegate : Lazy<ViewModelStoreOwner> )
    : () -> CreationExtras{
    override fun invoke(): CreationExtras {
        // The owner delegate is resolved only when no producer was given, and owners without
        // defaults fall back to CreationExtras.Empty.
        return (extrasProducer?.invoke() ?: ownerDelegate.value.let { owner ->
            if (owner is HasDefaultViewModelProviderFactory)
                owner.defaultViewModelCreationExtras
            else CreationExtras.Empty
        })
    }
}
