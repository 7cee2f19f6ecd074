/*
 * SAX handler that copies the text of known XML elements into a ValidaAcceso. startElement empties
 * the shared buffer sb, endElement looks up the closing element's name in TAGS and writes the
 * buffer into the matching field, and endDocument drops the reference. An object passed to the
 * constructor is filled in place.
 */
package com.tallevel.grdroid.cierre

import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import com.tallevel.grdroid.utilerias.Utilities

import org.xml.sax.Attributes

class ValidaAccesoContentHandler(
    acceso: ValidaAcceso?
) : ContentHandlerBaseImpl() {
    /**
     * If the caller passes null, the handler fills an instance it creates for itself.
     */
    private var acceso: ValidaAcceso? = acceso ?: ValidaAcceso()

    override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
        // Emptying the buffer at every opening tag means endElement reads only text gathered after
        // the most recent start tag.
        sb.delete(0, sb.length)
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        // Names not in TAGS match no branch and are ignored; if an element repeats, the last value
        // overwrites the earlier ones.
        when (findTag(TAGS, localName)) {
            TAG_ESTATUS -> acceso!!.status = sb.toString()
            TAG_APPESTATUS -> acceso!!.appEstatus = sb.toString()
            TAG_NOSUSCRIPTOR -> acceso!!.noSubscriptor = sb.toString()
            TAG_NOMBRESUSCRIPTOR -> acceso!!.nombreSuscriptor = sb.toString()
            TAG_USERNAME -> acceso!!.userName = sb.toString()
            TAG_DIATRIAL -> acceso!!.diasPorNavegarTrial = sb.toString()
            TAG_TOKEN_APP -> acceso!!.tokenApp = sb.toString()
            TAG_URLESTATUS -> acceso!!.urlEstatus = sb.toString()
            TAG_VALORENCRIPTADO -> acceso!!.valorEncriptado = sb.toString()
            TAG_ALERTATRIAL -> acceso!!.alertaTrial = sb.toString()
            TAG_TICKET -> acceso!!.ticket = sb.toString()
            TAG_USUARIOINFOSTATS -> acceso!!.usuarioInfostats = sb.toString()
            TAG_PERFIL_SUSCRIPTOR -> acceso!!.perfilSuscriptor = sb.toString()
            // The only element converted to a number; the second argument 0 equals
            // USERTYPE_ANONYMUS.
            TAG_CX_USER -> acceso!!.userType = Utilities.coarseInt(sb.toString(), 0)
            TAG_FECHA_REGISTRO -> acceso!!.fechaRegistro = sb.toString()
            TAG_ID_UNIVERSAL -> acceso!!.idUniversal = sb.toString()
        }
    }

    override fun endDocument() {
        // After this, any matching endElement fails at the !! dereference, so the handler serves a
        // single parse.
        acceso = null
    }

    companion object {
        /**
         * Each constant equals the position of its name in TAGS, e.g. TAG_CX_USER = 13 and
         * TAGS[13] is "estatusCX".
         */
        private const val TAG_ESTATUS = 0
        private const val TAG_TOKEN_APP = 1
        private const val TAG_URLESTATUS = 2
        private const val TAG_USERNAME = 3
        private const val TAG_DIATRIAL = 4
        private const val TAG_APPESTATUS = 5
        private const val TAG_NOSUSCRIPTOR = 6
        private const val TAG_NOMBRESUSCRIPTOR = 7
        private const val TAG_VALORENCRIPTADO = 8
        private const val TAG_ALERTATRIAL = 9
        private const val TAG_TICKET = 10
        private const val TAG_USUARIOINFOSTATS = 11
        private const val TAG_PERFIL_SUSCRIPTOR = 12
        private const val TAG_CX_USER = 13
        private const val TAG_FECHA_REGISTRO = 14
        private const val TAG_ID_UNIVERSAL = 15

        /**
         * Keep this order in step with the constants above; "token" fills tokenApp, "perfil" fills
         * perfilSuscriptor, and "estatusCX" fills userType.
         */
        private val TAGS = arrayOf(
            "estatus",
            "token",
            "urlEstatus",
            "userName",
            "diasPorNavegarTrial",
            "appEstatus",
            "noSuscriptor",
            "nombreSuscriptor",
            "valorEncriptado",
            "alertaTrial",
            "ticket",
            "usuarioInfostats",
            "perfil",
            "estatusCX",
            "fechaRegistro",
            "IdUniversal"
        )
    }
}
