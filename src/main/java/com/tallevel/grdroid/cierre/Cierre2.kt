package com.tallevel.grdroid.cierre

import android.content.Context
import com.tallevel.grdroid.objects.AsociaRedSocial
import com.tallevel.grdroid.utilerias.Utilities

/**
 * Avisos del cierre al usuario de una red social.
 */
object Cierre2 {
    /**
     * La cuenta de la red social no está asociada a una suscripción: muestra la descripción que
     * mandó el servicio (en español si viene).
     */
    @JvmStatic
    fun showUnassociatedSocial(ctx: Context, asociaRedSocial: AsociaRedSocial) {
        val mensaje = if (Utilities.isNullorEmpty(asociaRedSocial.descripcionSp)) asociaRedSocial.descripcion
        else asociaRedSocial.descripcionSp
        Utilities.showCustomToast(mensaje, ctx = ctx)
    }
}
