package com.tallevel.content.data.database.entity

/**
 * Equality, hashCode and copy cover every constructor property, including the var ones, so
 * reassigning urlc, imagen or url changes an instance's hash and can strand it as a HashSet entry
 * or HashMap key. Nullable properties without a default, such as it or adType, must still be
 * passed, even as null.
 */
data class NoticiaEntity(
    val id: Int,
    val idProducto: Int?,
    val tipo: Int,
    val libre: Int?,
    val titulo: String?,
    val resumen: String?,
    val categoria: String?,
    val fechaPub: String?, // fecha_pub
    var urlc: String?, // url_c
    val siteIndex: Int?,
    val tipoFormato: String?, // tipo_formato
    var imagen: String?, // url_i
    val imagenesFlex: String?,
    val is3idfp: String?, // Ranking de sitio 3 minutos
    val is3fechapub: String?,	// Llave de módulo 3 minutos
    val sharePath: String?, // path_share
    val totalComentarios: String?, // total_comments
    val totalFotogalerias: Int?, // total_fotogalerias
    val totalVideos: Int?, // total_videos
    var idPrograma: Int? = null, // idPrograma:1 para menu de nuestros podcast
    var idCatPrograma: Int? = null,
    var feedUrl: String? = null,
    val it: String?,
    var origen: String? = null,
    var idPlaza: String? = null,
    var tipoElemento: String? = null,
    var tituloNota: String? = null,
    var autor: String? = null,
    var ciudad: String? = null,
    var fechaHora: String? = null,
    var contenido: String? = null, // etiqueta body
    var mp3: String? = null, // etiqueta mp3
    var mp3TipoWss: String? = null, // atributo wss del mp3
    val idEditorialista: String?, // etiqueta autor
    val urlImagenDetalle: String?,
    var isOas: Int? = null,
    val adType: Int?, // type en OA
    val adBrowseOut: Int?, // browseoutAD
    val addData: Int?, // addData
    val arrNexusIndex: String?, // indice pleca
    val adShowAlways: Int?, // showAlways
    val aspectoAlto: Double?, // aspectoAlto pleca
    val adIsNative: Int?, // isNative
    var url: String? = null,
)
