/*
 * Keeps named text styles, each a map from a tag name such as title to a Property holding size,
 * colors, margin, radius, scale and two flags. A static registry, seeded with five parent styles,
 * looks styles up by name. getStyle copies a registered parent's properties into a new style and
 * registers it under the new name, so that style can act as a parent in turn. Color strings equal
 * to plaza resolve to the value set through setPlazaColor.
 */
package com.tallevel.noticiasplay.objects

import android.graphics.Color
import com.tallevel.grdroid.utilerias.Utilities
import java.io.Serializable

class Style private constructor() : Serializable {

    var properties: MutableMap<String, Property> = HashMap()
        private set
    var id = 0
    var group = 0
    var layout = 0
    var name: String? = null
        set(value) {
            field = value
            if (!Utilities.isNullorEmpty(value) && !parents.containsKey(value)) {
                parents[value] = this
            }
        }

    class Property(var name: String) : Serializable {
        var maring = 0
        var scale = 0
        var color = 0
        var bgColor = 0
        var isAlways = false
        @get:JvmName("isBold")
        var bold = false
        var radius = 0
        var size = 0

        fun setTagName(name: String) {
            this.name = name
        }

        /**
         * A case-insensitive plaza takes plazaColor's current value, so a later setPlazaColor does
         * not change it. Other strings go to Color.parseColor, which throws
         * IllegalArgumentException on unknown colors.
         */
        fun setColor(color: String?) {
            this.color = if ("plaza".equals(color, ignoreCase = true)) {
                plazaColor
            } else Color.parseColor(color)
        }

        fun setBgColor(bgColor: String?) {
            this.bgColor = if ("plaza".equals(bgColor, ignoreCase = true)) {
                plazaColor
            } else Color.parseColor(bgColor)
        }

        /**
         * Only 1 means true; the String overload likewise accepts only "1".
         */
        fun setBold(bold: Int) {
            this.bold = 1 == bold
        }

        fun setBold(bold: String?) {
            this.bold = TRUE.equals(bold, ignoreCase = true)
        }

        fun setAlways(always: Int) {
            isAlways = 1 == always
        }

        fun setAlways(always: String?) {
            isAlways = TRUE.equals(always, ignoreCase = true)
        }

        fun setMaring(maring: String?) {
            this.maring = Utilities.coarseInt(maring, 0)
        }

        fun setRadius(radius: String?) {
            this.radius = Utilities.coarseInt(radius, 0)
        }

        fun setScale(scale: String?) {
            this.scale = Utilities.coarseInt(scale, 0)
        }

        /**
         * Copies all nine fields, name included, into destination. Style.clone passes a fresh
         * Property, so the copies share no state.
         */
        fun clone(destination: Property): Property {
            destination.bold = bold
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
            const val IMAGE = "image"
            const val BORDER = "border"
            const val CATEGORY = "category"
        }
    }

    fun getProperty(name: String): Property {
        return if (properties.containsKey(name)) {
            properties[name]!!
        } else {
            val prop = Property(name)
            properties[name] = prop
            prop
        }
    }

    /**
     * Copies name, layout and a copy of every property; id and group keep estilo's own values. The
     * parent's name is already registered, so setting it here does not re-register anything.
     */
    private fun clone(estilo: Style): Style {
        estilo.properties = HashMap()
        estilo.name = name
        estilo.layout = layout
        for (key in properties.keys) {
            estilo.properties[key] = properties[key]!!.clone(Property(key))
        }
        return estilo
    }

    companion object {

        // condition
        const val TRUE = "1"
        // parent names
        const val PARENT_PRINCIPAL = "Principal"
        const val PARENT_FOTONOTA = "Fotonota"
        const val PARENT_SECUNDARIA = "Secundaria"
        const val PARENT_DOBLEL = "DobleL"
        const val PARENT_DOBLER = "DobleR"
        // properties values
        const val KEY_PLAZA = "plaza"


        /**
         * Registered styles, keyed by style name.
         */
        private val parents = HashMap<String?, Style>()

        /**
         * Runs after parents is created because it follows that declaration; buildParents and the
         * name setter both write into that map.
         */
        init {
            buildParents()
        }

        /**
         * With a registered parentName, returns a copy of that parent registered under name,
         * replacing any style already there. For example, getStyle("Principal", "Portada") gives a
         * bold size-38 title, and Portada can then serve as a parent. Otherwise it returns a style
         * with the default size-18 title.
         */
        @JvmStatic
        fun getStyle(parentName: String?, name: String?): Style? {
            return if (parents.containsKey(parentName)) {
                val parent = parents[parentName]!!
                val estilo = parent.clone(Style())
                estilo.name = name
                parents[name] = estilo
                estilo
            } else {
                val estilo = Style()
                estilo.properties = getParentProperty(-1)
                estilo.name = name
                estilo
            }
        }

        private var plazaColor = 0
        @JvmStatic
        fun setPlazaColor(plazaColor: Int) {
            this.plazaColor = plazaColor
        }

        private fun buildParents() {
            val names = arrayOf(
                    PARENT_PRINCIPAL,
                    PARENT_FOTONOTA,
                    PARENT_SECUNDARIA,
                    PARENT_DOBLEL,
                    PARENT_DOBLER)
            for (i in 0..4) {
                val estilo = Style()
                estilo.name = names[i]
                estilo.properties = getParentProperty(i)
                parents[estilo.name] = estilo
            }
        }

        /**
         * Builds a fresh map on each call, so styles never share Property objects. Index 0 gives a
         * bold size-38 title and 1 a bold size-30 title; any other value gives a plain size-18
         * title, which covers the last three parents.
         */
        private fun getParentProperty(parent: Int): HashMap<String, Property> {
            val properties = HashMap<String, Property>()
            when (parent) {
                0 -> {
                    val principal = Property(Property.TITLE)
                    principal.size = 38
                    principal.bold = true
                    properties[Property.TITLE] = principal
                }
                1 -> {
                    val fotonota = Property(Property.TITLE)
                    fotonota.size = 30
                    fotonota.bold = true
                    properties[Property.TITLE] = fotonota
                }
                else -> {
                    val secundaria = Property(Property.TITLE)
                    secundaria.size = 18
                    properties[Property.TITLE] = secundaria
                }
            }
            return properties
        }
    }
}
