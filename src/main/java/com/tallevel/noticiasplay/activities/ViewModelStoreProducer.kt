/*
 * Returns the activity's own view model store each time it is invoked, so it is read only when
 * needed.
 */
package com.tallevel.noticiasplay.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private class ViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
