package com.tallevel.grdroid.cxense

import com.cxense.cxensesdk.model.WidgetItem

/**
 * Celda que se llena con las recomendaciones del widget widgetId para la página cannonicalUrl.
 */
interface CxWidgetContainer {
    var widgetId: String?
    var cannonicalUrl: String?

    /** Cuántas recomendaciones usa la celda. */
    fun getMaxCxWidgets(): Int

    fun setLstCxWidget(lstWidgetItems: List<WidgetItem>?)
}
