/*
 * Returns the view model store of the lazily resolved owner, resolving the delegate on the first
 * call.
 */
package com.tallevel.noticiasplay.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class EdicionImpresaFragmentStoreProducer(private val ownerDelegate : Lazy<ViewModelStoreOwner>)
    :  () -> ViewModelStore  {
    override fun invoke() : ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
