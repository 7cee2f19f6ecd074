package com.tallevel.noticiasplay.fragments

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Resolves the [ViewModelStoreOwner] returned by the given producer.
 */
class ViewModelStoreOwnerProvider(
  private val ownerProducer: () -> Any,
) : () -> ViewModelStoreOwner {
  /**
   * The producer must yield a ViewModelStoreOwner; the cast itself is unchecked.
   */
  override fun invoke(): ViewModelStoreOwner =
    @Suppress("UNCHECKED_CAST")
    (ownerProducer as () -> ViewModelStoreOwner)()
}
