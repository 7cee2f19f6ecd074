package com.tallevel.grdroid.interfaces

/**
 * Avisa el fin de una descarga: onXMLReady con el resultado del parseo; onImagesReady cuando las
 * imágenes de lo descargado están listas (sin uso en la mayoría de las descargas).
 */
interface DownloadListener {
    fun onXMLReady(success: Boolean)

    fun onImagesReady() {
    }
}
