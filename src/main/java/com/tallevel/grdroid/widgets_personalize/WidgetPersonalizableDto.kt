/*
 * Turns one widget response JSON string into this DTO and its nested Item list with a single Gson
 * call.
 */
package com.tallevel.grdroid.widgets_personalize

import com.google.gson.Gson

data class WidgetPersonalizableDto(
    val codigoRespuesta: String,
    val cp: String,
    val items: List<Item>,
    val msj: String,
    val widget: String,
    val hitImpressionMethod: String,
    val hitImpression: String
) {
    companion object {
        fun fromJsonString(json: String): WidgetPersonalizableDto {
            // Keys missing from the JSON leave properties null despite their non-null types, and
            // malformed JSON throws.
            return Gson().fromJson(json, WidgetPersonalizableDto::class.java)
        }
    }
}
