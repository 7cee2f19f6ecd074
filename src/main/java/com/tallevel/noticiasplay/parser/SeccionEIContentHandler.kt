/*
 * Builds ImpresaSeccion objects, each with its ImpresaPagina list, from a SAX stream of an
 * edition's section index. startElement creates each object and attaches it at once, so every
 * section is in secciones and every page is in its section's list before any of their fields are
 * filled. endElement then routes each element's collected text by two flags: inside paginas it
 * goes to the current page, otherwise inside secciones to the current section, and otherwise to
 * the top-level fields that choose idPublicacion. Text is read from the base class buffer sb,
 * which each start tag empties.
 */
package com.tallevel.noticiasplay.parser

import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.objects.ImpresaPagina
import com.tallevel.noticiasplay.objects.ImpresaSeccion
import com.tallevel.noticiasplay.utilities.Utils
import org.xml.sax.Attributes

class SeccionEIContentHandler(secciones: MutableList<ImpresaSeccion>?) : ContentHandlerBaseImpl() {
    private var seccion: ImpresaSeccion? = null
    private var paginas: MutableList<ImpresaPagina>? = null
    private var pagina: ImpresaPagina? = null
    private var nexusIds: Array<String>? = null
    /**
     * isSeccion turns on at each seccion start and turns off only when secciones ends. isPagina
     * covers each paginas element. Together they pick the setter that endElement uses.
     */
    private var isSeccion = false
    private var isPagina = false
    private val secciones: MutableList<ImpresaSeccion>
    /**
     * Publication kind copied into each new section: 0 for hoy, 1 for semana, 2 for mes. The
     * top-level id must come before the first seccion, because a section reads this value only
     * when it is created.
     */
    private var idPublicacion = 0
    /**
     * Running position given to sections in document order and never reset, so the third section
     * gets posicion 2.
     */
    private var index = 0

    override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
        // Empties the text buffer so that endElement sees only the text after this start tag; for
        // example, <nombre>Centro</nombre> yields Centro.
        sb?.delete(0, sb!!.length)

        if (localName.equals(TAG_SECCION, ignoreCase = true)) {
            seccion = ImpresaSeccion()
            seccion?.idPublicacion = idPublicacion
            seccion?.posicion = index++
            seccion?.let { secciones.add(it) }
            isSeccion = true
        } else if (localName.equals(TAG_PAGINAS, ignoreCase = true)) {
            paginas = ArrayList<ImpresaPagina>()
            // The list is attached to the section before any page is parsed, so pages added later
            // appear in the section.
            seccion?.paginas = paginas!!
            isPagina = true
        } else if (localName.equals(TAG_PAGINA, ignoreCase = true)) {
            pagina = ImpresaPagina().also {
                // The page takes the section id as it stands at this moment, so an id element
                // placed after paginas is not seen by that section's pages.
                it.idSeccion = seccion?.id
                paginas?.add(it)
            }
        } else if (localName.equals(TAG_NEXUS, ignoreCase = true)) {
            // Three slots in the order c, r, b, filled by setSeccionValue while the parser is
            // inside this element.
            nexusIds = arrayOf("", "", "")
        }
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        if (localName.equals(TAG_SECCIONES, ignoreCase = true)) {
            isSeccion = false
        } else if (localName.equals(TAG_PAGINAS, ignoreCase = true)) {
            isPagina = false
        } else if (localName.equals(TAG_NEXUS, ignoreCase = true)) {
            // The spread copies the array into the section, so later writes to nexusIds do not
            // reach it.
            nexusIds?.let { seccion?.nexusIds = arrayOf<String?>(*it) }
        } else {
            // Every other closing tag lands here, including seccion and pagina themselves, and
            // goes to one setter chosen by the current flags.
            val text = (sb?.toString() ?: "")
            if (isPagina) {
                setPaginaValue(localName, text)
            } else if (isSeccion) {
                setSeccionValue(localName, text)
            } else {
                setMainValue(localName, text)
            }
        }
    }

    private fun setPaginaValue(key: String, value: String) {
        // The T_P_ constants match positions in TAGS_PAGINA; for example, numPag at index 0 pairs
        // with T_P_NUMPAG. Entries without a branch here are ignored.
        when (findTag(TAGS_PAGINA, key)) {
            T_P_NUMPAG ->              pagina?.setNumPag(value)
            T_P_THUMBURL ->            pagina?.thumbUrl = value
            T_P_IS3FECHA ->              pagina?.infostatsFechapub = value
            T_P_IS3IDFP ->              pagina?.infostatsIdfp = value
            T_P_THUMBURLGDE ->              pagina?.thumbUrlGde = value
            T_P_PDFURL ->              pagina?.urlPDF = value
            T_P_INTERACTIVA ->              pagina?.urlInteractiva = value
            T_P_NUMNOTAS ->              pagina?.cantArticulos = Utilities.coarseInt(value, 0)
            T_P_LIBRE ->              pagina?.setLibre(value)
            T_P_TIPOWSS ->              pagina?.tipoWss = value
            T_P_URL_CANONICA ->              pagina?.urlCanonica = value
        }
    }

    private fun setSeccionValue(key: String, value: String) {
        when (findTag(TAGS_SECCION, key)) {
            T_S_NOMBRE ->              seccion?.nombre = value
            T_S_ID ->              seccion?.id = value
            T_S_FECHA ->              seccion?.fechaPublicacion = value
            T_S_PAGINASUNIDAS ->              seccion?.setPaginasUnidas(value)
            // An empty or non-numeric aspecto leaves aspect as it was. BrowsingBehaviorToShow is
            // handled the same way.
            T_S_ASPECTO ->              value.toFloatOrNull()?.let { seccion?.aspect = it }
            T_S_CORTAR ->              seccion?.setCortar(value)
            T_S_LIBRE ->              seccion?.setLibre(value)
            T_S_URLIMG ->              seccion?.urlImgPortada = value
            // c, r and b are stored only after an appnexus start has created nexusIds, and only
            // when the tag sits outside paginas.
            T_S_C ->              nexusIds?.set(0, value)
            T_S_R ->              nexusIds?.set(1, value)
            T_S_B ->              nexusIds?.set(2, value)
            T_URL_CANONICA ->              seccion?.urlCanonica = value
            T_S_BROWSING_BEHAVIOR ->              value.toIntOrNull()?.let { seccion?.browsingBehaviorToShow = it }
            T_S_LIBREREG ->               seccion?.setLibreReg(value)
        }
    }

    private fun setMainValue(key: String, value: String) {
        when (findTag(TAGS_MAIN, key)) {
            // Lowercasing makes the match case-insensitive, so HOY also maps to 0. Any other value
            // leaves idPublicacion as it was. This is reached only outside secciones, because an
            // id inside a section goes to setSeccionValue.
            T_MAIN_ID ->              when (value.lowercase(Utils.LOCALE_MX)) {
                TYPE_TODAY -> idPublicacion = 0
                TYPE_MONTH -> idPublicacion = 2
                TYPE_WEEK -> idPublicacion = 1
            }
        }
    }

    companion object {
        private const val T_MAIN_ID = 0
        private const val T_MAIN_DESCRIPTION = 1
        private const val T_S_NOMBRE = 0
        private const val T_S_NOMBRE_ORIGINAL = 1
        private const val T_S_NOMBREOAS = 2
        private const val T_S_PLAZA = 3
        private const val T_S_ID = 4
        private const val T_S_FECHA = 5
        private const val T_S_PAGINASUNIDAS = 6
        private const val T_S_ASPECTO = 7
        private const val T_S_CORTAR = 8
        private const val T_S_PERIODICIDAD = 9
        private const val T_S_LIBRE = 10
        private const val T_S_MOSTRAR = 11
        private const val T_S_TIPOWSS = 12
        private const val T_S_URLIMG = 13
        private const val T_S_INTERACTIVA = 14
        private const val T_S_PORTADAHXH = 15
        private const val T_S_C = 16
        private const val T_S_R = 17
        private const val T_S_B = 18
        private const val T_URL_CANONICA = 19
        private const val T_S_BROWSING_BEHAVIOR = 20
        private const val T_S_LIBREREG = 21

        private const val T_P_NUMPAG = 0
        private const val T_P_THUMBURL = 1
        private const val T_P_IS3FECHA = 2
        private const val T_P_IS3IDFP = 3
        private const val T_P_THUMBURLGDE = 4
        private const val T_P_PDFURL = 5
        private const val T_P_INTERACTIVA = 6
        private const val T_P_NUMNOTAS = 7
        private const val T_P_TABLOIDE = 8
        private const val T_P_LIBRE = 9
        private const val T_P_TIPOWSS = 10
        private const val T_P_URL_CANONICA = 11

        private val TAGS_MAIN = arrayOf("id","descripcion")
        private val TAGS_SECCION = arrayOf(
                "nombre", "nombreOriginal", "nombreoas", "plaza", "id", "fechaPubl", "paginasunidas",
                "aspecto", "cortar", "periodicidad", "libre", "mostrarTextoLibre", "tipowss",
                "urlImgPortada", "portadaInteractiva", "portadaHxH", "c", "r", "b", "urlc", "BrowsingBehaviorToShow", "libreReg"
        )
        //Pagina
        private val TAGS_PAGINA = arrayOf(
                "numPag", "thumbUrl", "is3fechapub", "is3idfp", "thumbUrlGde", "pdfUrl",
                "interactivaUrl", "numNotas", "tabloide", "libre", "tipowss", "urlc"
        )

        //Tags esperados en la respuesta
        private const val TAG_SECCIONES = "secciones"
        private const val TAG_SECCION = "seccion"
        private const val TAG_PAGINAS = "paginas"
        private const val TAG_PAGINA = "pagina"
        private const val TAG_NEXUS = "appnexus"

        private const val TYPE_TODAY = "hoy"
        private const val TYPE_WEEK = "semana"
        private const val TYPE_MONTH = "mes"
    }

    init {
        // A null argument gets a fresh, empty list.
        this.secciones = secciones ?: ArrayList()
    }
}
