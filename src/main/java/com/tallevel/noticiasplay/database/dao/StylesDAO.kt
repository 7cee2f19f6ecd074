/*
 * Stores styles in the Styles table as one row per style property, repeating the style's name, id,
 * group and layout on each row, and rebuilds them into Style objects keyed by name. saveStyles
 * replaces the whole table inside one transaction. getStyleList reads group 0 together with a
 * requested group, ordered so that buildStyles can start a new Style whenever styleId changes.
 * buildProperty and getStyleContent map the same property columns in opposite directions, with the
 * "margin" column paired with the maring field.
 */
package com.tallevel.noticiasplay.database.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.objects.Style

class StylesDAO(private val db: SQLiteDatabase) {

    /**
     * Fills an existing property object from the cursor's current row; bold and always are read as
     * integers and passed through their setters.
     */
    private fun buildProperty(p: Style.Property, c: Cursor) {
        p.color = c.getInt(c.getColumnIndex("color"))
        p.bgColor = c.getInt(c.getColumnIndex("bgcolor"))
        p.size = c.getInt(c.getColumnIndex("size"))
        p.maring = c.getInt(c.getColumnIndex("margin"))
        p.radius = c.getInt(c.getColumnIndex("radius"))
        p.setBold(c.getInt(c.getColumnIndex("bold")))
        p.setAlways(c.getInt(c.getColumnIndex("always")))
        p.scale = c.getInt(c.getColumnIndex("scale"))
    }

    /**
     * Depends on rows for one styleId being consecutive, which the query's ordering gives. Styles
     * are keyed by name, so a later style overwrites an earlier one with the same name: when group
     * 0 and a requested group of 2 both define "titulo", group 2 sorts last and wins.
     */
    private fun buildStyles(c: Cursor): MutableMap<String, Style> {
        val styles: MutableMap<String, Style> = HashMap()
        var styleId = -1
        var newS: Style? = null

        // Rows are ordered by styleId, so a new style starts whenever the id changes
        while (c.moveToNext()) {
            val id = c.getInt(c.getColumnIndex("styleId"))
            if (styleId != id) {
                styleId = id
                val name = c.getString(c.getColumnIndex("style"))
                newS = Style.getStyle("", name)!!
                newS.layout = c.getInt(c.getColumnIndex("layout"))
                newS.id = styleId
                newS.group = c.getInt(c.getColumnIndex("grupo"))
                styles[name] = newS
            }

            val property = c.getString(c.getColumnIndex("property"))
            // A property name that the Style does not recognise gives null and the row is skipped.
            val p = newS!!.getProperty(property)
            if (p != null) buildProperty(p, c)

        }

        return styles
    }

    /**
     * For a null or empty list, the transaction ends unmarked, the table is left as it was, and
     * false is returned. Otherwise every existing row is deleted and one row is inserted per
     * property; any exception rolls back both the delete and the inserts, so the old styles
     * survive.
     */
    fun saveStyles(styles: List<Style>): Boolean {
        var saved = false

        db.beginTransaction()

        try {
            if (!Utilities.isNullorEmptyList(styles)) {
                db.delete("Styles", null, null)
                for (style in styles) {
                    val layout = style.layout
                    val name = style.name
                    val properties = style.properties
                    // A style whose properties map is null throws here, which makes the whole save
                    // roll back.
                    for (key in properties!!.keys) {
                        val p = properties[key]
                        val group = style.group
                        val id = style.id
                        val content = getStyleContent(p!!, name, group, layout, id)
                        db.insert("Styles", null, content)
                    }
                }

                db.setTransactionSuccessful()
                saved = true
            }
        } catch (e: Exception) {
            Log.e(TAG, "Ex saving styles " + e.message)
        } finally {
            db.endTransaction()
        }

        return saved
    }

    /**
     * Gives true when the table has at least one row; if the count query fails, the error is
     * logged and false is returned.
     */
    fun hasStyles(): Boolean {
        var hasStyles = false
        var count = 0

        try {
            val cursor = db.rawQuery("SELECT COUNT(*) FROM Styles", null)
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0)
            }
            cursor.close()
        } catch (ex: SQLException) {
            Log.e(TAG, "Ex counting styles " + ex.message)
        }

        if (count > 0) {
            hasStyles = true
        }

        return hasStyles
    }

    /**
     * Group 0 rows are included for every caller. The use block closes the cursor, and any error
     * leaves an empty map.
     */
    fun getStyleList(group: Int): Map<String, Style> {
        var styles: MutableMap<String, Style> = HashMap()

        try {
            val cursor = db.query("Styles", null, "grupo = ? OR grupo = ?", arrayOf("0", group.toString()), null, null, "grupo, styleId")
            styles = cursor.use { buildStyles(it) }
        } catch (e: Exception) {
            Log.e(TAG, "Exception retrieving config " + e.message)
        }

        return styles
    }

    /**
     * Builds the values for one property row; the style-level fields are copied onto each row so
     * that buildStyles can rebuild the Style from any of them.
     */
    private fun getStyleContent(p: Style.Property, name: String?, group: Int, layout: Int, styleId: Int): ContentValues {
        val values = ContentValues()

        values.put("style", name)
        values.put("property", p.name)
        values.put("styleId", styleId)
        values.put("grupo", group)
        values.put("color", p.color)
        values.put("bgcolor", p.bgColor)
        values.put("size", p.size)
        values.put("margin", p.maring)
        values.put("radius", p.radius)
        values.put("bold", p.bold)
        values.put("always", p.isAlways)
        values.put("layout", layout)
        values.put("scale", p.scale)

        return values
    }

    companion object {
        private const val TAG = "StylesDAO"
    }
}
