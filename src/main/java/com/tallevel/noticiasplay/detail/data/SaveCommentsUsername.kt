/*
 * Writes the comments username into a preferences edit, replacing any previous value.
 */
package com.tallevel.noticiasplay.detail.data

import androidx.datastore.preferences.core.MutablePreferences

internal inline fun MutablePreferences.saveCommentsUsername(username: String) {
    this[DetailRepositoryImpl.commentsSavedUsername] = username
}
