/*
 * Holds the fields of a new comment and turns them into a ContentValues keyed by the names the
 * receiving side expects.
 */
package com.tallevel.noticiasplay.comentarios.data

import android.content.ContentValues
import com.tallevel.grdroid.conexion.Net

data class CreateCommentDto(
    val name: String,
    val email: String,
    val locality: String,
    val comment: String,
    val idProducto: String,
    val plaza: String,
    val idElemento: String,
    val tipoElemento: String,
    val usuario: String,
    val titularId: String,
    val titularNombre: String,
    val idApp: String,
    val fpcuenta: String
) {
    /**
     * Arguments alternate key then value, so a new field means adding both together; keys differ
     * from property names, e.g. name is stored as "nombre".
     */
    fun getContentValues(): ContentValues {
        return Net.buildContentValues(
            "nombre", name,
            "email", email,
            "localidad", locality,
            "comentario", comment,
            "idproducto", idProducto,
            "plaza", plaza,
            "idelemento", idElemento,
            "tipoElemento", tipoElemento,
            "usuario", usuario,
            "titularId", titularId,
            "titularNombre", titularNombre,
            "idapp", idApp,
            "fpcuenta", fpcuenta
        )
    }

}
