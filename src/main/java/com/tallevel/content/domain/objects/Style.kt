/*
 * Builds display styles made of named Property entries (title size, colors, bold and so on) from a
 * shared registry of parent styles. The companion seeds five parents when it is first used.
 * getStyle either deep-copies a registered parent or falls back to the default title property. In
 * both cases it registers the new style under its own name, so later calls can inherit from it.
 * The "plaza" color keyword resolves to whatever setPlazaColor last stored.
 */
package com.tallevel.content.domain.objects

import android.graphics.Color
import java.io.Serializable

class Style private constructor(): Serializable {

    var id = 0
    // The first style registered under a name becomes the parent for that name
    var name: String? = null
        set(name){
            field = name
            // Empty or null names are never registered, and a name already present keeps its first
            // style; getStyle and buildParents overwrite entries explicitly instead.
            if(name != null && name.isNotEmpty() && !parents.containsKey(name)) {
                parents[name] = this
            }
        }
    var group = 0
    var properties: MutableMap<String?, Property> = HashMap()
        private set
    var layout = 0

    /**
     * A missing property is created empty (all zero, not bold) and stored, so a lookup always
     * returns the same mutable instance afterwards.
     */
    fun getProperty(name:String):Property{
        return if(properties.containsKey(name)){
            properties[name]!!
        }else{
            val property = Property(name)
            properties[name] = property
            property
        }
    }

    class Property(var name: String): Serializable{
        var bgColor = 0
        var color = 0
        var size = 0
        var maring = 0
        var radius = 0
        var scale = 0
        var isBold = false
        var isAlways = false

        fun setTagName(name:String) {
            this.name = name
        }
        fun setColor(color:String) {
            // The keyword is matched ignoring case and copies plazaColor at call time, so later
            // setPlazaColor calls do not change it. Any other text goes through Color.parseColor,
            // which throws IllegalArgumentException on an unparseable value.
            this.color = if(KEY_PLAZA.equals(color,true)) plazaColor else Color.parseColor(color)
        }
        fun setBgColor(bgColor:String) {
            this.bgColor = if(KEY_PLAZA.equals(bgColor,true)) plazaColor else Color.parseColor(bgColor)
        }

        fun setBold(bold:Int) {
            // Only exactly 1 means bold; any other number clears it.
            this.isBold = 1 == bold
        }

        fun setBold(bold:String?) {
            // Only the string "1" counts as true; null or "true" clear the flag.
            this.isBold = TRUE.equals(bold,true)
        }

        fun setAlways(always:Int) {
            this.isAlways = 1 == always
        }

        fun setAlways(always:String?) {
            this.isAlways = TRUE.equals(always,true)
        }

        fun setMaring(maring:String?) {
            // Null or non-numeric text becomes 0 instead of throwing.
            this.maring = maring?.toIntOrNull() ?: 0
        }
        fun setRadius(radius:String?) {
            this.radius = radius?.toIntOrNull() ?: 0
        }
        fun setScale(scale:String?) {
            this.scale = scale?.toIntOrNull() ?: 0
        }

        /**
         * Copies every field, including name, onto the given instance and returns it, so callers
         * choose which object receives the values.
         */
        fun clone(destination: Property): Property {
            destination.isBold = isBold
            destination.isAlways = isAlways
            destination.color = color
            destination.bgColor = bgColor
            destination.size = size
            destination.maring = maring
            destination.radius = radius
            destination.name = name
            destination.scale = scale
            return destination
        }

        companion object {
            const val TITLE = "title"
            const val RESUME = "resume"
            const val CATEGORY = "category"
            const val IMAGE = "image"
            const val BORDER = "border"
        }
    }
    /**
     * Gives the copy a fresh map and fresh Property objects so edits never reach the parent. id
     * and group are not copied. Assigning name here registers the copy only if the name is new.
     */
    private fun clone(destination: Style):Style{
        destination.properties = HashMap()
        destination.name = name
        destination.layout = layout
        for(key in properties.keys){
            destination.properties[key] = properties[key]!!.clone(Property(key!!))
        }
        return destination
    }

    companion object {
        const val KEY_PLAZA = "plaza"
        const val TRUE = "1"

        const val PARENT_PRINCIPAL = "Principal"
        const val PARENT_FOTONOTA = "Fotonota"
        const val PARENT_SECUNDARIA = "Secundaria"
        const val PARENT_DOBLEL = "DobleL"
        const val PARENT_DOBLER = "DobleR"

        /**
         * Read when setColor or setBgColor is called, so it must be set before styles using
         * "plaza" are parsed.
         */
        private var plazaColor = 0
        /**
         * Shared by every Style and keyed by name; each getStyle call may add or replace an entry.
         */
        private val parents: MutableMap<String?, Style> = HashMap()

        /**
         * This must follow the parents declaration, because buildParents writes into that map.
         */
        init {
            buildParents()
        }

        @JvmStatic
        fun setPlazaColor(plazaColor: Int) {
            Style.plazaColor = plazaColor
        }

        @JvmStatic
        fun getStyle(parentName: String?, name: String?): Style {
            if(parents.containsKey(parentName)){
                val style:Style = parents[parentName]!!
                val nStyle = style.clone(Style())
                nStyle.name = name
                // This overwrites any existing entry, unlike the name setter, so reusing a name
                // replaces the parent that name refers to.
                parents[name] = nStyle
                return nStyle
            }
            val nStyle = Style()
            // An index of -1 selects the else branch, giving the default title only.
            nStyle.properties = getParentProperty(-1)
            nStyle.name = name
            return nStyle
        }

        private fun buildParents() {
            // The array order drives getParentProperty: 0 is Principal (38, bold), 1 is Fotonota
            // (30, bold), and the rest get a size-18 title.
            val names = arrayOf(PARENT_PRINCIPAL, PARENT_FOTONOTA, PARENT_SECUNDARIA, PARENT_DOBLEL, PARENT_DOBLER)
            for (i in names.indices) {
                val style = Style()
                style.name = names[i]
                style.properties = getParentProperty(i)
                parents[style.name] = style
            }
        }

        /**
         * Only the TITLE property is ever filled; other properties appear later through
         * getProperty.
         */
        private fun getParentProperty(index: Int): MutableMap<String?, Property> {
            val properties: MutableMap<String?, Property> = HashMap()
            when (index) {
                0 -> Property(Property.TITLE).also {
                    it.size = 38
                    it.isBold = true
                    properties[Property.TITLE] = it
                }
                1 -> Property(Property.TITLE).also {
                    it.size = 30
                    it.isBold = true
                    properties[Property.TITLE] = it
                }
                else -> Property(Property.TITLE).also {
                    it.size = 18
                    properties[Property.TITLE] = it
                }
            }
            return properties
        }
    }

}
