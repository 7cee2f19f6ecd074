/*
 * Copies one video's fields from a JSON object into the Video passed in. Top-level fields are read
 * first, then overridden or completed from the optional "contenido" object. Success depends only
 * on the id being positive.
 */
package com.tallevel.noticiasplay.parser

import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.net.JsonDownloader
import org.json.JSONObject

class VideoFotoTiendaParser(private val mVideo: Video) : JsonDownloader.JsonParser() {

    companion object {
        private const val ID = "id"
        private const val IMAGEN_URL = "imagenURL"
        private const val TITULO = "titulo"
        private const val RESUMEN = "resumen"
        private const val TIPO_CONTENIDO = "tipoContenido"
        private const val VIDEO_URL = "videoURL"
        private const val TIPO_VIDEO = "tipoVideo2"
        private const val IS3IDFP = "is3idfp"
        private const val PROVIDER_ID_VIDEO = "providerIdVideo"
        private const val IS3FECHAPUB = "is3fechapub"
        private const val IDYOUTUBE = "idYoutube"
        private const val SHARE_PATH = "sharePath"
        private const val CONTENIDO = "contenido"
        private const val MP4_URL = "mp4Url"
        private const val DISCOVER_URL = "discoverURL"
        private const val URL_CANONICA = "urlc"
    }

    override fun parse(json: JSONObject?, downloadData: MutableMap<String, Any>?): Boolean {
        mVideo.idVideo = json!!.optInt(ID)
        mVideo.urlImagen = json.optString(IMAGEN_URL)
        mVideo.titulo = json.optString(TITULO)
        mVideo.resumen = json.optString(RESUMEN)
        // -1 marks a missing tipoContenido; tipoVideo2 inside contenido replaces it when present.
        mVideo.tipoVideo = json.optInt(TIPO_CONTENIDO, -1)

        val contenido = json.optJSONObject(CONTENIDO)

        if (contenido != null) {
            mVideo.is3idfp = contenido.optString(IS3IDFP)
            mVideo.is3fechapub = contenido.optString(IS3FECHAPUB)
            mVideo.urlVideo = contenido.optString(VIDEO_URL)
            mVideo.providerIdVideo = contenido.optString(PROVIDER_ID_VIDEO)
            mVideo.urlDiscover = contenido.optString(DISCOVER_URL)
            mVideo.tipoVideo = contenido.optInt(TIPO_VIDEO, mVideo.tipoVideo)
            mVideo.tipowss = contenido.optString(SHARE_PATH)
            mVideo.urlCanonica = contenido.optString(URL_CANONICA)

            // For type 3, a present idYoutube replaces the providerIdVideo read just above.
            if (mVideo.tipoVideo == 3 && contenido.has(IDYOUTUBE))
                mVideo.providerIdVideo = contenido.optString(IDYOUTUBE)

            // For any type but 1, mp4Url replaces urlVideo and falls back to videoURL. With
            // tipoVideo2 2, videoURL "a" and mp4Url "b", urlVideo ends as "b"; without mp4Url it
            // stays "a".
            if (mVideo.tipoVideo != 1) {
                val mp4 = contenido.optString(MP4_URL, mVideo.urlVideo)

                mVideo.urlVideo = mp4
            }
        }

        // optInt yields 0 for a missing or non-numeric id, so such input returns false, even
        // though the Video fields have already been overwritten.
        return mVideo.idVideo > 0
    }
}
