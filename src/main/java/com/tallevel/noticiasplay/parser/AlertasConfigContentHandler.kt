/*
 * Fills an AlertasConfig from alert-settings XML, acting only on start tags. Recognised elements
 * hand their attributes to the config, and each alerta element becomes an AlertaPersonalizada. ap
 * and lstAlertasPersonalizadas carry state between callbacks, so alertasPersonalizadas must open
 * before its alerta elements, and each alerta must open before its secciones.
 */
package com.tallevel.noticiasplay.parser

import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.objects.AlertaPersonalizada
import com.tallevel.noticiasplay.objects.AlertasConfig
import org.xml.sax.Attributes
import org.xml.sax.SAXException

private const val BREAKING_NEWS = "breakingNews"
private const val PLAZA = "plaza"
private const val HABILITADO = "habilitado"
private const val TIEMPO = "tiempo"

private const val SECCIONES = "secciones"
private const val ALERTAS_PERSONALIZADAS = "alertasPersonalizadas"
private const val ALERTA = "alerta"

private val TAGS = arrayOf(PLAZA, TIEMPO, HABILITADO, BREAKING_NEWS)
private const val TAG_PLAZA = 0
private const val TAG_TIEMPO = 1
private const val TAG_HABILITADO = 2
private const val TAG_BREAKING = 3

private const val ATTR_ID_ALERTA = "idAlerta"
private const val ATTR_CRITERIO = "criterio"
private const val ATTR_FECHA_INICIAL = "fechaInicial"
private const val ATTR_FECHA_FINAL = "fechaFinal"
private const val ATTR_HABILITADO = "habilitado"
private const val ATTR_ID_SECCION = "idSeccion"

private const val ATTR_DIAS = "dias"

private const val STR_HABILITADO = "1"

class AlertasConfigContentHandler(config: AlertasConfig?) : ContentHandlerBaseImpl() {
    /**
     * A null argument gets a new AlertasConfig; writes use ?. because endDocument clears this
     * reference.
     */
    private var config: AlertasConfig? = config ?: AlertasConfig()
    private var ap: AlertaPersonalizada? = null
    /**
     * Null until alertasPersonalizadas opens, so any alerta before it is built but not collected.
     */
    private var lstAlertasPersonalizadas: MutableList<AlertaPersonalizada>? = null

    @Throws(SAXException::class)
    override fun endDocument() {
        // Releases the config once the document ends.
        config = null
    }

    @Throws(SAXException::class)
    override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
        sb?.delete(0, sb!!.length)

        when (localName) {
            PLAZA -> config?.idPlaza = findAttrib("id", atts)
            TIEMPO -> {
                // Days go through Utilities.coarseInt with 127 as the second argument here, while
                // the alerta branch passes 0.
                config?.dias = Utilities.coarseInt(findAttrib(ATTR_DIAS, atts), 127)
                config?.setStartTime(findAttrib("horaInicial", atts))
                config?.setEndTime(findAttrib("horaFinal", atts))
            }
            HABILITADO -> config?.setAlertasEnabled(findAttrib("estado", atts))
            BREAKING_NEWS -> config?.setBreakingNews(findAttrib(ATTR_HABILITADO, atts))
            SECCIONES -> {
                val index = findAttrib(ATTR_ID_SECCION, atts)
                // Before any alerta, ap is null and the id is dropped. Later ids, even an empty
                // one from a missing idSeccion, go to the latest alerta.
                ap?.addSeccion(index) // o null si no existe
            }
            ALERTA -> {
                val idGrupo = findAttrib(ATTR_ID_ALERTA, atts)

                // The new alert replaces ap, so the secciones that follow belong to it; missing
                // attributes arrive as empty strings.
                ap = AlertaPersonalizada(Utilities.coarseInt(idGrupo, 0)).apply {
                    dias = Utilities.coarseInt(findAttrib(ATTR_DIAS, atts), 0)
                    setStartDateTime(findAttrib(ATTR_FECHA_INICIAL, atts))
                    setEndDateTime(findAttrib(ATTR_FECHA_FINAL, atts))
                    criterioBusqueda = findAttrib(ATTR_CRITERIO, atts)
                    // Only the exact value "1" enables the alert; "true" or a missing attribute
                    // leaves it off.
                    habilitado = STR_HABILITADO == findAttrib(ATTR_HABILITADO, atts)
                }

                lstAlertasPersonalizadas?.add(ap!!)
            }
            ALERTAS_PERSONALIZADAS -> {
                // Every alertasPersonalizadas element starts a fresh empty list and gives it to
                // the config.
                lstAlertasPersonalizadas = mutableListOf()
                config!!.lstAlertasPersonalizadas = lstAlertasPersonalizadas
            }
        }
    }

    @Throws(SAXException::class)
    override fun endElement(uri: String, localName: String, qName: String) {
    }

    private fun saveValues(localName: String, atts: Attributes) {
        val index: Int = findTag(TAGS, localName)

        when (index) {
            TAG_BREAKING -> config?.setBreakingNews(findAttrib(ATTR_HABILITADO, atts))
            TAG_HABILITADO -> config?.setAlertasEnabled(findAttrib("estado", atts))
            TAG_PLAZA -> config?.idPlaza = findAttrib("id", atts)
            TAG_TIEMPO -> {
                config?.dias = Utilities.coarseInt(findAttrib(ATTR_DIAS, atts), 127)
                config?.setStartTime(findAttrib("horaInicial", atts))
                config?.setEndTime(findAttrib("horaFinal", atts))
            }
        }
    }

    /**
     * Returns the first attribute whose local name matches ignoring case, or an empty string when
     * none does.
     */
    private fun findAttrib(name: String, atts: Attributes): String {
        val length = atts.length
        for (i in 0 until length) {
            if (atts.getLocalName(i).equals(name, ignoreCase = true)) {
                return atts.getValue(i)
            }
        }
        return ""
    }
}
