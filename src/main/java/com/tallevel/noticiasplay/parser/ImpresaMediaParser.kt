/*
 * Parses a JSON media-detail response into an ImpresaMediaDetalle holding either a video or a
 * photo gallery. parse reads tipoContenido: "2" selects parseVideo, and "3" selects parseGaleria,
 * which calls parseFoto for each photo. Results go into the supplied container, or into a new one
 * when none is given. A JSONException from a required key is logged and becomes a false result.
 */
package com.tallevel.noticiasplay.parser

import com.tallevel.content.domain.articles.Galeria
import com.tallevel.content.domain.objects.Foto
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.objects.ImpresaMediaDetalle
import org.json.JSONException
import org.json.JSONObject

class ImpresaMediaParser(container: ImpresaMediaDetalle?) : JsonDownloader.JsonParser() {
    private val data: ImpresaMediaDetalle

    init {
        data = container ?: ImpresaMediaDetalle()
    }

    private fun parseVideo(feed: JSONObject) {
        val video: Video = Video().also { data.video = it }

        video.idVideo = feed.optInt(TAG_ID)
        video.urlImagen = feed.optString(TAG_IMAGENURL, null)
        video.titulo = feed.optString(TAG_TITULO)
        video.resumen = feed.optString(TAG_RESUMEN)
        // libre is true when the value is "0" or the key is missing, and false for any other text
        // such as "1".
        video.libre = CERO == feed.optString(TAG_LIBRE, CERO)

        feed.optJSONObject(TAG_GRVIDEO)?.run {
            // The same nombre fills both the channel and the program names, while both ids default
            // to "0".
            optString(TAG_NOMBRE).also { nombre ->
                video.idCanal = optString(TAG_IDCANAL, CERO)
                video.canal = nombre
                video.idPrograma = optString(TAG_IDPROGRAMA, CERO)
                video.programa = nombre
            }
        }

        feed.optJSONObject(TAG_CONTENIDO)?.run {
            video.is3idfp = optString(TAG_IS3IDFP)
            video.is3fechapub = optString(TAG_IS3FECHA)
            video.urlVideo = optString(TAG_VIDEOURL)
            video.providerIdVideo = optString(TAG_PROVIDER_ID)
            video.tipowss = optString(TAG_SHAREPATH)
            video.urlDiscover = optString(TAG_DISCOVER)

            // optInt yields 0 when tipoVideo2 is missing.
            video.tipoVideo = optInt(TAG_TIPO_VIDEO)

            // For type 3, an idYoutube value, when present, replaces providerIdVideo.
            if (video.tipoVideo == 3 && has(IDYOUTUBE)) {
                video.providerIdVideo = optString(IDYOUTUBE)
            }

            // Any type other than 1, including a missing type that reads as 0, takes mp4Url when
            // present and keeps videoURL otherwise.
            if (video.tipoVideo != 1) {
                video.urlVideo = optString(MP4_URL, video.urlVideo)
            }
        }
    }

    @Throws(JSONException::class)
    private fun parseGaleria(feed: JSONObject) {
        // The gallery is attached to data first, so if a getString below throws, data keeps a
        // partly filled gallery while parse returns false.
        val galeria = Galeria().also { data.galeria = it }

        // id, imagenURL, titulo, fechaPublicacion, urlc and siteIndex are required, because
        // getString and getInt throw JSONException when they are missing.
        galeria.id = Utilities.coarseInt(feed.getString(TAG_ID), 0)
        galeria.imagenUrl = feed.getString(TAG_IMAGENURL)
        galeria.titulo = feed.getString(TAG_TITULO)
        galeria.resumen = feed.optString(TAG_RESUMEN)
        galeria.categoria = feed.optString(TAG_CATEGORIA, null)
        galeria.libre = Utilities.coarseInt(feed.optString(TAG_LIBRE, CERO), 0)
        galeria.fechaPub = feed.getString(TAG_FECHA)
        galeria.urlCanonica = feed.getString(URL_CANONICA)
        galeria.cxSiteIndex = feed.getInt(CX_SITEINDEX)

        // A missing contenido or fotos array leaves fotos as an empty array, never null.
        feed.optJSONObject(TAG_CONTENIDO)?.run {
            // Both stats fields are required inside contenido in the same way.
            galeria.infostatsIdfp = getString(TAG_IS3IDFP)
            galeria.infostatsFechapub = getString(TAG_IS3FECHA)

            optJSONArray(TAG_FOTOS)?.let { fotos ->
                val listFotos: MutableList<Foto> = ArrayList()

                // getJSONObject throws if a fotos entry is not an object, which fails the whole
                // gallery instead of skipping that entry.
                for (i in 0 until fotos.length()) {
                    fotos.getJSONObject(i)?.run {
                        listFotos.add(parseFoto(this))
                    }
                }

                galeria.fotos = listFotos.toTypedArray()
            } ?: run { galeria.fotos = emptyArray() }

        } ?: run { galeria.fotos = emptyArray() }
    }

    @Throws(JSONException::class)
    private fun parseFoto(feed: JSONObject): Foto {
        val foto = Foto()

        // imagenURL is required for each photo, while caption, share path and it default to empty
        // strings.
        foto.imageUrl = feed.getString(TAG_IMAGENURL)
        foto.setPie(feed.optString(TAG_PIE))
        foto.tipowss = feed.optString(TAG_SHAREPATH)
        foto.it = feed.optString(TAG_IT)

        return foto
    }

    override fun parse(json: JSONObject?, downloadData: MutableMap<String, Any>?): Boolean {
        return try {
            // json must be non-null, because only JSONException is caught below. A missing
            // tipoContenido reads as "0", which matches neither type, so parse returns false.
            data.tipoContenido = json!!.optString(TAG_TIPO_CONTENIDO, CERO)

            if (data.tipoContenido.equals(TYPE_VIDEO, ignoreCase = true)) {
                parseVideo(json)
                return true
            }

            if (data.tipoContenido.equals(TYPE_GALLERY, ignoreCase = true)) {
                parseGaleria(json)
                return true
            }

            false
        } catch (e: JSONException) {
            Log.e("ImpresaMediaParser", "Exception parsing response ${e.message}")
            false
        }
    }

    companion object {
        private const val TAG_TIPO_CONTENIDO: String = "tipoContenido"
        private const val TAG_ID = "id"
        private const val TAG_PROVIDER_ID = "providerIdVideo"
        private const val TAG_IMAGENURL = "imagenURL"
        private const val TAG_TITULO = "titulo"
        private const val TAG_RESUMEN = "resumen"
        private const val TAG_LIBRE = "libre"
        private const val TAG_VIDEOURL = "videoURL"
        private const val TAG_GRVIDEO = "grvideo"
        private const val TAG_IDCANAL = "idCanal"
        private const val TAG_NOMBRE = "nombre"
        private const val TAG_IS3IDFP = "is3idfp"
        private const val TAG_IS3FECHA = "is3fechapub"
        private const val TAG_TIPO_VIDEO = "tipoVideo2"
        private const val TAG_IDPROGRAMA = "idPrograma"
        private const val TAG_CONTENIDO = "contenido"
        private const val TAG_FECHA = "fechaPublicacion"
        private const val URL_CANONICA = "urlc"
        private const val TAG_FOTOS = "fotos"
        private const val TAG_PIE = "pie"
        private const val TAG_SHAREPATH = "sharePath"
        private const val TAG_CATEGORIA = "categoria"
        private const val TAG_DISCOVER = "discoverURL"
        private const val TAG_IT = "it"
        private const val CX_SITEINDEX = "siteIndex"

        private const val TYPE_GALLERY = "3"
        private const val TYPE_VIDEO = "2"

        private const val CERO = "0"
        private const val MP4_URL = "mp4Url"
        private const val IDYOUTUBE = "idYoutube"
    }
}
