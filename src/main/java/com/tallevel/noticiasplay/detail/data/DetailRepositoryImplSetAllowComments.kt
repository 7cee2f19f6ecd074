/*
 * Writes the given flag into mutable preferences under commentsAllowedPreferenceKey, replacing any
 * earlier value.
 */
package com.tallevel.noticiasplay.detail.data

import androidx.datastore.preferences.core.MutablePreferences

private fun MutablePreferences.setAllowComments( allow : Boolean ) = this.set( DetailRepositoryImpl.commentsAllowedPreferenceKey, allow )
