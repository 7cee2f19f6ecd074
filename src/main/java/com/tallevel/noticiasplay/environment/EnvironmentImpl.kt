/*
 * Implements Environment on an Android Context. User data comes from the Utilities and Cierre
 * helpers. The plaza text and the app id are string resources, read without suspending.
 */
package com.tallevel.noticiasplay.environment

import android.content.Context
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R

class EnvironmentImpl(private val context: Context): Environment {
    override suspend fun getUserId(): String? {
        val userId = Utilities.getReffpUser(context)
        // A blank reffp user id comes back as null, so callers only have to check one case for a
        // missing user.
        return userId.ifBlank { null }

    }

    override suspend fun getUserTypeDescription(): String? {
        return Cierre.getCredentials(context).userTypeDescription
    }

    override fun getPlazaTextId(): String {
        return context.getString(R.string.plazadesc)
    }

    override fun getAppId(): String {
        return context.getString(R.string.idgrupo)
    }
}
