/*
 * Adapts an owner-producing lambda to a class, calling the lambda again on every invoke.
 */
package com.tallevel.noticiasplay.fragments

import androidx.lifecycle.ViewModelStoreOwner

class EdicionImpresaFragmentOwnerProducer(private val ownerProducer : () -> ViewModelStoreOwner)
        : () -> ViewModelStoreOwner  {
    override fun invoke() : ViewModelStoreOwner{
        return ownerProducer()
    }
}
