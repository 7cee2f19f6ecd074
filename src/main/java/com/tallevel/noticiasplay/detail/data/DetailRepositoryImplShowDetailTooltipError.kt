/*
 * Error handler for preference-reading flows: an IOException is logged and turned into an empty
 * snapshot, and any other error is rethrown.
 */
package com.tallevel.noticiasplay.detail.data

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

import com.tallevel.grdroid.log.Log

import java.io.IOException

import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Preferences>.showDetailTooltipError( e : Throwable ) {
    if ( e is IOException ) {
        Log.e( "DetailRepositoryImpl", "Error reading preferences: ${e.message}" )
        // Emitting emptyPreferences lets downstream collectors apply their defaults instead of
        // failing.
        emit( emptyPreferences() )
    } else throw e
}
