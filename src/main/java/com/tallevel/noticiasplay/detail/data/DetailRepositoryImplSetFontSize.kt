/*
 * Writes the given font size into mutable preferences under fontSizePreferenceKey, replacing any
 * earlier value.
 */
package com.tallevel.noticiasplay.detail.data

import androidx.datastore.preferences.core.MutablePreferences

private fun MutablePreferences.setFontSize( fontSize : Float ) = this.set( DetailRepositoryImpl.fontSizePreferenceKey, fontSize )
