/*
 * Deletes the saved comments username inside a preferences edit; removing an absent key changes
 * nothing.
 */
package com.tallevel.noticiasplay.detail.data

import androidx.datastore.preferences.core.MutablePreferences

internal inline fun MutablePreferences.removeCommentsUsername() {
    minusAssign(DetailRepositoryImpl.commentsSavedUsername)
}
