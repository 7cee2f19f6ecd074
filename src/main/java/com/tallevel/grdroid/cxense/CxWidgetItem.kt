/*
 * Builds one recommendation from a Cxense WidgetItem. The title, url and clickUrl come straight
 * from the item. Each other field is looked up in the item's properties map, under a property name
 * that GRPreferences stores for a fixed key.
 */
package com.tallevel.grdroid.cxense

import android.content.Context
import com.cxense.cxensesdk.model.WidgetItem
import com.tallevel.grdroid.preferences.GRPreferences

/**
 * Una recomendación de Cxense leída de un WidgetItem, con los nombres de propiedad guardados en
 * preferencias por GRDroid.setConfigParams.
 */
class CxWidgetItem(context: Context, item: WidgetItem) : CxWidget {
    override var titulo: String? = item.title
    override var resumen: String? = property(context, item, "descriptionCx")
    override var is3idfp: String? = property(context, item, "idFpCx")
    override var imagenUrl: String? = property(context, item, "imageCx")
    override var url: String? = item.url
    override var categoria: String? = property(context, item, "categoryCx")
    override var fechaPub: String? = property(context, item, "datePubCx")
    override var clickUrl: String? = item.clickUrl
    override var autor: String? = property(context, item, "autorCx")

    private companion object {
        // Returns null when no name is stored for the key, when the item has no properties, or
        // when it has no entry under that name. Otherwise it returns the entry's toString.
        fun property(context: Context, item: WidgetItem, key: String): String? {
            val name = GRPreferences.getPropertiesCx(context, key)
            if (name.isNullOrEmpty()) return null
            return item.properties?.get(name)?.toString()
        }
    }
}
