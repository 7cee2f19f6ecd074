/*
 * Turns a JSON array of social-photo events into Galeria objects. parse walks the array,
 * buildElementGallery maps each object's fields, and getPhotoObjects builds the photo list.
 * Results pile up in elementos across parse calls, and getElements returns that same list rather
 * than a copy.
 */
package com.tallevel.noticiasplay.parser

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.Galeria
import com.tallevel.content.domain.objects.Foto
import org.json.JSONArray
import org.json.JSONObject

class FotosSocialesParser(private val baseUrl: String?) {
    private val elementos : MutableList<ArticuloBase> = ArrayList()

    private fun buildElementGallery(jsonObject: JSONObject): Galeria {
        val elemento = Galeria()

        // An empty or absent id becomes 0. Any other value must be a plain integer, since toInt
        // throws on text like "12a".
        elemento.id = if (jsonObject.optString(JSON_ID).isEmpty()) 0 else jsonObject.optString(
                JSON_ID).toInt()
        elemento.titulo = jsonObject.optString(JSON_TITULO)
        elemento.fechaPub = jsonObject.optString(JSON_FECHA)

        // The preview URL is null without a base URL. Otherwise the preview path is appended, even
        // when that key is missing.
        val urlImagen = if (baseUrl.isNullOrEmpty()) null else "${baseUrl}${jsonObject.optString(JSON_IMAGEN_PREV)}"
        elemento.imagenUrl = urlImagen

        elemento.fotos = getPhotoObjects(jsonObject)

        return elemento
    }

    private fun getPhotoObjects(jsonObject: JSONObject): Array<Foto> {
        val arrayFotos = jsonObject.optJSONArray(JSON_FOTOS)

        // Slots for entries that are not objects stay null and are dropped at the end, so three
        // entries with one string yield two photos.
        val photos = arrayOfNulls<Foto>(arrayFotos?.length() ?: 0)

        arrayFotos?.run {
            for (i in photos.indices) {
                optJSONObject(i)?.run {
                    photos[i] = Foto().apply {
                        imageUrl = "${baseUrl.orEmpty()}${optString(JSON_FOTO_GRANDE)}"
                        setPie(optString(JSON_PIE_DE_FOTO))
                    }
                }
            }
        }

        return photos.filterNotNull().toTypedArray()
    }

    fun getElements(): List<ArticuloBase> {
        return elementos
    }

    fun parse(jsonElementos: JSONArray?): Boolean {
        jsonElementos?.run {
            for (i in 0 until length()) {
                val jsonObject = optJSONObject(i) ?: continue

                elementos.add(buildElementGallery(jsonObject))
            }
            // Returns true for any non-null array, even an empty one, and false only when the
            // array itself is null.
            return true
        }
        return false
    }

    companion object {
        private const val JSON_ID = "id"
        private const val JSON_TITULO = "titulodeevento"
        private const val JSON_IMAGEN_PREV = "imagenpreview"
        private const val JSON_FECHA = "fecha"
        private const val JSON_FOTOS = "fotos"
        private const val JSON_FOTO_GRANDE = "fotogrande"
        private const val JSON_PIE_DE_FOTO = "piedefoto"
    }
}
