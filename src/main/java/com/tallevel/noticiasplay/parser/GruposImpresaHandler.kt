/*
 * SAX handler that builds ImpresaGrupo objects, each holding its IssueImpresa entries, and appends
 * finished groups to the caller's grupos list. startElement opens a group or an issue. endElement
 * either files it or routes the element's text through setValue by tag index. The current group,
 * its issue list and the current issue carry over between callbacks, so an issue tag must come
 * inside a grupo.
 */
package com.tallevel.noticiasplay.parser

import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import com.tallevel.noticiasplay.objects.ImpresaGrupo
import com.tallevel.noticiasplay.objects.ImpresaGrupo.IssueImpresa
import org.xml.sax.Attributes
import org.xml.sax.SAXException

class GruposImpresaHandler(private val grupos: MutableList<ImpresaGrupo>) : ContentHandlerBaseImpl() {

    private var issues: MutableList<IssueImpresa>? = null
    private var grupo: ImpresaGrupo? = null
    private var issue: IssueImpresa? = null

    @Throws(SAXException::class)
    override fun startElement(uri: String, localName: String, qName: String,
            atts: Attributes) {
        // The inherited buffer is emptied at each start tag so that text from earlier elements
        // stays out of the value read at the matching end tag.
        val buffer = sb

        if (buffer != null) {
            val bufLen = sb!!.length
            buffer.delete(0, bufLen)
        }

        if (localName.equals(TAG_GRUPO, ignoreCase = true)) {
            grupo = ImpresaGrupo().apply {
                val listItems = ArrayList<IssueImpresa>()
                this@GruposImpresaHandler.issues = listItems
                // Inside apply this sets the group's own issues, so the handler and the group
                // share one list and issues added later land in the group.
                issues = listItems
            }
        } else if (localName.equals(TAG_ISSUE, ignoreCase = true)) {
            // IssueImpresa is an inner class of the current group, and with no open grupo this
            // throws.
            this@GruposImpresaHandler.issue = grupo!!.IssueImpresa()
        }
    }

    @Throws(SAXException::class)
    override fun endElement(uri: String, localName: String, qName: String) {
        when {
            localName.equals(TAG_GRUPO, ignoreCase = true) -> {
                grupo?.run(grupos::add)
            }

            localName.equals(TAG_ISSUE, ignoreCase = true) -> {
                issue?.run {
                    issues?.add(this)
                }
            }

            else -> {
                val strVal = when (sb) {
                    null -> ""
                    else -> sb.toString()
                }
                setValue(localName, strVal)
            }
        }
    }

    /**
     * Seteo de cada atributo obtenido.
     *
     * @param localName Nombre del atributo.
     * @param strVal    Valor del atributo.
     */
    private fun setValue(localName: String, strVal: String) {
        when (findTag(TAGS, localName)) {
            // titulo is written to the group. The other three fields go to the current issue, and
            // unknown tags are ignored.
            INDEX_TITULO -> grupo?.run {
                titulo = strVal
            }

            INDEX_FECHA -> issue?.run {
                fecha = strVal
            }

            INDEX_COVER -> issue?.run {
                coverImage = strVal
            }

            INDEX_ZIP -> issue?.run {
                issueUrl = strVal
            }

            else -> {}
        }
    }

    companion object {
        private const val TAG_GRUPO = "grupo"
        private const val TAG_ISSUE = "issue"
        private val TAGS = arrayOf("titulo", "fechaEjemplar", "coverImage", "indexZip")
        private const val INDEX_TITULO = 0
        private const val INDEX_FECHA = 1
        private const val INDEX_COVER = 2
        private const val INDEX_ZIP = 3
    }

}
