/*
 * Holds one parsed experience configuration: four maps of ExpItem keyed by item id, string lists
 * for the default, closed and ad contexts, and two free text details. AppExpContentHandler fills
 * it while parsing, and AppExpMgr caches it and answers lookups from it.
 */
package com.tallevel.grdroid.cierre.paywall

import com.tallevel.grdroid.utilerias.Utilities

class AppExp {
    var type = 0
    var level = 0
    var detailCxDefExp: String? = null
    var detailCxClosedExp: String? = null
    var cxDetallExpDefault: MutableList<String>? = null
    var grDetailExpDefault: MutableList<String>? = null
    var cxDetallExpClosed: MutableList<String>? = null
    var grDetailExpClosed: MutableList<String>? = null
    var adContext: MutableList<String>? = null
    /**
     * Each of the four maps is keyed by the item's id as text, so a lookup must pass the id
     * exactly as it appeared in the XML.
     */
    var contentExp: MutableMap<String, ExpItem>? = null
    var sectionExp: MutableMap<String, ExpItem>? = null
    var contextSectionExp: MutableMap<String, ExpItem>? = null
    var moduleExp: MutableMap<String, ExpItem>? = null

    /**
     * Writes each ExpItem map as id|name|quantity|period lines under a header. For example, an
     * item with id 7, name Home, quantity 3 and period 30 gives 7|Home|3|30. Headers appear even
     * when a map is null, and the string lists other than adContext and the two text details are
     * left out.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("--- Content ---\n")
        //CONTENIDO
        if(contentExp!=null){
            for (item in contentExp!!){
                val i = item.value
                sb.append(i.id).append("|").append(i.name).append("|").append(i.quantity).append("|").append(i.period).append("\n")
            }
        }
        //SECCION
        sb.append("--- Section ---\n")
        if(sectionExp!=null){
            for (item in sectionExp!!){
                val i = item.value
                sb.append(i.id).append("|").append(i.name).append("|").append(i.quantity).append("|").append(i.period).append("\n")
            }
        }
        //AD CONTEXT
        sb.append("--- AdContext ---\n")
        if(!Utilities.isNullorEmptyList(adContext))
            adContext?.forEach{ sb.append(it).append("\n") }
        //CONTEXT SECCION
        sb.append("--- Context Section ---\n")
        if(contextSectionExp!=null){
            for (item in contextSectionExp!!) {
                val I = item.value
                sb.append(I.id).append("|").append(I.name).append("|").append(I.quantity).append("|").append(I.period).append("\n")
            }
        }
        //MODULOS
        sb.append("--- Module ---\n")
        if(moduleExp!=null){
            for (item in moduleExp!!) {
                val i = item.value
                sb.append(i.id).append("|").append(i.name).append("|").append(i.quantity).append("|").append(i.period).append("\n")
            }
        }

        return sb.toString()
    }
}
