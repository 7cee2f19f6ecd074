/*
 * Reads style definitions from a SAX stream into the caller's styles list and scales text sizes to
 * the device screen. All data comes from attributes. A style element creates a Style tagged with
 * the current group and a running id. A property element sets values on that style's named
 * property. A group element changes the group for the styles that follow it. Element text is never
 * read, so endElement is empty. The size multiplier is fixed in init from the screen diagonal
 * before any parsing.
 */
package com.tallevel.noticiasplay.parser

import android.content.Context
import android.util.TypedValue
import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.objects.Style
import org.xml.sax.Attributes
import org.xml.sax.SAXException

class StyleContentHandler(context: Context, private val styles: MutableList<Style>, plazaColor: Int) : ContentHandlerBaseImpl() {
    private var style: Style? = null
    private var group = 0
    /**
     * Running id across all groups, so styles get 0, 1, 2 in document order.
     */
    private var count = 0
    private var multiplier = 0.0

    @Throws(SAXException::class)
    override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
        sb?.delete(0, sb!!.length)

        if (localName.equals(TAG_STYLE, ignoreCase = true)) {
            style = Style.getStyle(atts.getValue(TAG_VALUE_PARENT), atts.getValue(TAG_NAME))
            style?.group = group
            style?.id = count++
            style?.let { styles.add(it) }
        } else if (localName.equals(TAG_PROPERTY, ignoreCase = true)) {
            val property: Style.Property? = style?.getProperty(atts.getValue(TAG_NAME))
            // Every attribute goes through setValueTagParams, including name, which selected the
            // property.
            for (i in 0 until atts.length) {
                val tagParam: String = atts.getLocalName(i)
                val valueParam: String = atts.getValue(i)
                setValueTagParams(property, tagParam, valueParam)
            }
        } else if (localName.equals(TAG_GROUP, ignoreCase = true)) {
            group = Utilities.coarseInt(atts.getValue(TAG_ID), 0)
        }
    }

    private fun setValueTagParams(p: Style.Property?, nameParam: String, valueParam: String) {
        // The INIT_ constants match positions in TAG_NAME_VALUES; parent, at index 0, has no
        // branch.
        when (findTag(TAG_NAME_VALUES, nameParam)) {
            INIT_COLOR ->            p?.setColor(valueParam)
            INIT_BGCOLOR ->            p?.setBgColor(valueParam)
            // toInt throws NumberFormatException for non-integer text such as 14.5. The product is
            // truncated: 14 at multiplier 1.3 gives 18.2, which is stored as 18.
            INIT_SIZE ->            p?.size = (valueParam.toInt() * multiplier).toInt()
            INIT_BOLD ->            p?.setBold(valueParam)
            INIT_MARGIN ->            p?.setMaring(valueParam)
            INIT_RADIUS ->            p?.setRadius(valueParam)
            INIT_ALWAYS ->            p?.setAlways(valueParam)
            INIT_SCALE ->            p?.setScale(valueParam)
        }
    }

    @Throws(SAXException::class)
    override fun endElement(uri: String, localName: String, qName: String) {
        //nothing to do
    }

    companion object {
        const val INIT_ALWAYS = 7
        const val INIT_BGCOLOR = 2
        const val INIT_SIZE = 3
        const val INIT_COLOR = 1
        const val INIT_BOLD = 4
        const val INIT_MARGIN = 5
        const val INIT_RADIUS = 6
        const val INIT_SCALE = 8
        private const val GROWTH_RATE = 0.3
        private const val SCREEN_BASELINE_IN = 5.0
        private const val TAG_STYLE = "style"
        private const val TAG_NAME = "name"
        private const val TAG_PROPERTY = "property"
        private const val TAG_GROUP = "group"
        private const val TAG_ID = "id"
        private const val TAG_VALUE_PARENT = "parent"
        private const val TAG_VALUE_COLOR = "color"
        private const val TAG_VALUE_BGCOLOR = "bgcolor"
        private const val TAG_VALUE_SIZE = "size"
        private const val TAG_VALUE_BOLD = "bold"
        private const val TAG_VALUE_MARGIN = "margin"
        private const val TAG_VALUE_RADIUS = "radius"
        private const val TAG_VALUE_ALWAYS = "always"
        private const val TAG_SCALE = "scale"
        private val TAG_NAME_VALUES = arrayOf(
                TAG_VALUE_PARENT, TAG_VALUE_COLOR, TAG_VALUE_BGCOLOR, TAG_VALUE_SIZE,
                TAG_VALUE_BOLD, TAG_VALUE_MARGIN, TAG_VALUE_RADIUS, TAG_VALUE_ALWAYS, TAG_SCALE)
    }

    init {
        Style.setPlazaColor(plazaColor)
        // pixels per inch
        val pxInterval = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, 1f, context.resources.displayMetrics)
        // Dividing the diagonal in pixels by pixels per inch gives the diagonal in inches.
        val display = Math.sqrt(Math.pow(Screen.getWidth(context).toDouble(), 2.0) + Math.pow(Screen.getHeight(context).toDouble(), 2.0)) / pxInterval //to inches
        // Both branches equal 1 + (d/5 - 1) * 0.3. A 10-inch diagonal gives 1.3, a 4-inch one
        // gives 0.94, and exactly 5 inches gives 1.
        multiplier = if (display > SCREEN_BASELINE_IN) 1 + (display / SCREEN_BASELINE_IN - 1) * GROWTH_RATE else 1 - (1 - display / SCREEN_BASELINE_IN) * GROWTH_RATE
    }
}
