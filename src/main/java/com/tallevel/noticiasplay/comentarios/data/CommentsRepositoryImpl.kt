/*
 * Implements the comments repository on top of the local config store and an XML web service.
 * Service base URLs and the flag for viewing comments come from DataBaseManager. Each request
 * builds its query from the article's plaza, element type, product and id, then turns the
 * callback-based Net.downloadXML into a suspend call with suspendCoroutine. A content handler
 * fills a result object or list in place, and that same object is returned when the listener
 * reports success. Posting checks the article type and the stored subscriber credentials first,
 * then emits Loading followed by a single Error or Success.
 */
package com.tallevel.noticiasplay.comentarios.data

import android.content.Context
import android.util.Log
import android.util.Xml
import com.tallevel.content.domain.articles.Articulo
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloOpinion
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.comentarios.Comentario
import com.tallevel.noticiasplay.comentarios.ComentarioAgregadoContentHandler
import com.tallevel.noticiasplay.comentarios.ComentariosAgregar
import com.tallevel.noticiasplay.comentarios.ComentariosCantidad
import com.tallevel.noticiasplay.comentarios.data.parser.ComentariosCantidadContentHandler
import com.tallevel.noticiasplay.comentarios.data.parser.ComentariosContentHandler
import com.tallevel.noticiasplay.comentarios.domain.CommentsRepository
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * The context is used only to read string resources, the stored credentials and the reffp user
 * value in postComment.
 */
class CommentsRepositoryImpl(
    private val dataBaseManager: DataBaseManager,
    private val context: Context
) : CommentsRepository {

    override suspend fun getCommentsAreAllowed(): Boolean = withContext(Dispatchers.IO) {
        // Only the exact string "1" counts as allowed, so a missing or empty config value reads as
        // false.
        dataBaseManager.getConfig(Config.ALLOW_VIEW_COMMENTS) == "1"
    }

    override suspend fun setCommentsAreAllowed(allow: Boolean) {
        withContext(Dispatchers.IO) {
            // Disallowing stores an empty string instead of deleting the key, and
            // getCommentsAreAllowed reads that as false.
            val vistoComentarios = if (allow) "1" else ""
            dataBaseManager.saveConfig(Config.ALLOW_VIEW_COMMENTS, vistoComentarios, true)
        }
    }

    override suspend fun getCantidadComentarios(articulo: ArticuloBase, pageSize: Int): ComentariosCantidad? {
        val idPlaza: String
        val tipoElemento: String
        // Only Articulo and ArticuloOpinion carry a plaza and an element type. Any other article
        // is still queried, but with empty plaza and tipoelemento parameters.
        when (articulo) {
            is Articulo -> {
                idPlaza = articulo.idPlaza.toString()
                tipoElemento = articulo.tipoElemento.toString()
            }
            is ArticuloOpinion -> {
                idPlaza = articulo.idPlaza.toString()
                tipoElemento = articulo.tipoElemento.toString()
            }
            else -> {
                idPlaza = ""
                tipoElemento = ""
            }
        }

        val urlBase = dataBaseManager.getConfig(Config.URL_WS_COMENTARIOS)
        val endPointTotal = "TotalComentarios"
        // No separator is added, so the configured base URL must end where the endpoint name can
        // be appended directly. For example, plaza 3, id 100 and pageSize 20 give
        // "TotalComentarios?plaza=3&idelemento=100&elementosXpag=20&..." after the base.
        val url = "$urlBase$endPointTotal?plaza=$idPlaza&idelemento=${articulo.id}&elementosXpag=$pageSize&idproducto=${articulo.idProducto}&tipoelemento=$tipoElemento"

        // The content handler writes into this instance, and on success this same instance is
        // returned.
        val parseResponse = ComentariosCantidad()

        // The coroutine stays suspended until onXMLReady fires. A failed download resumes with
        // null rather than throwing, unlike postCommentRequest.
        return suspendCoroutine { continuation ->
            Net.downloadXML(url, Xml.Encoding.UTF_8, ComentariosCantidadContentHandler(parseResponse), object : DownloadListener {
                override fun onXMLReady(success: Boolean) {
                    if (success) continuation.resume(parseResponse)
                    else continuation.resume(null)
                }
                // Only the XML callback matters here, so image completion is ignored.
                override fun onImagesReady() {}
            })
        }
    }

    override suspend fun getComentarios(articulo: ArticuloBase, pageSize: Int, page: Int): List<Comentario>? {
        Log.d(TAG, "getComentarios(${articulo.id}")

        val list = mutableListOf<Comentario>()

        val idPlaza: String
        val tipoElemento: String
        when (articulo) {
            is Articulo -> {
                idPlaza = articulo.idPlaza.toString()
                tipoElemento = articulo.tipoElemento.toString()
            }
            is ArticuloOpinion -> {
                idPlaza = articulo.idPlaza.toString()
                tipoElemento = articulo.tipoElemento.toString()
            }
            else -> {
                idPlaza = ""
                tipoElemento = ""
            }
        }

        val urlBase = dataBaseManager.getConfig(Config.URL_WS_COMENTARIOS)
        val endPointComentarios = "Comentarios"
        // Adds the page number to the same identifying parameters the count request sends, in a
        // different order.
        val url = "$urlBase$endPointComentarios?plaza=$idPlaza&idproducto=${articulo.idProducto}&tipoelemento=$tipoElemento&idelemento=${articulo.id}&pagina=$page&elementosXpag=$pageSize"
        list.clear()

        return suspendCoroutine { continuation ->
            Net.downloadXML(url, Xml.Encoding.UTF_8, ComentariosContentHandler(list), object : DownloadListener {
                override fun onXMLReady(success: Boolean) {
                    // On success an empty list means the service returned no comments, while null
                    // means the download failed.
                    if (success) continuation.resume(list)
                    else continuation.resume(null)
                }

                override fun onImagesReady() { }

            })
        }
    }

    /**
     * Sends the DTO's content values to the registration endpoint, which has its own configured
     * base URL, separate from the reading endpoints.
     */
    private suspend fun postCommentRequest(dto: CreateCommentDto): ComentariosAgregar {
        val urlBase = dataBaseManager.getConfig(Config.URL_WS_REG_COMENTARIOS)
        val endPointInsert = "InsertaComentarios2020"
        val url = "$urlBase$endPointInsert"
        val parseResult = ComentariosAgregar()

        // A failed download resumes with an Exception instead of a null result, so callers get an
        // exception rather than an empty ComentariosAgregar.
        return suspendCoroutine { continuation ->
            Net.downloadXML(url, Xml.Encoding.UTF_8, ComentarioAgregadoContentHandler(parseResult),
                dto.getContentValues(), null, object : DownloadListener {
                    override fun onXMLReady(success: Boolean) {
                        if (success) continuation.resume(parseResult)
                        else continuation.resumeWithException(Exception("Error when calling $url"))
                    }

                    override fun onImagesReady() { }
                })
        }
    }

    /**
     * Cold flow: the whole check-and-post sequence runs again each time it is collected.
     */
    override fun postComment(articulo: ArticuloBase, name: String, text: String, locality: String): Flow<Resource<ComentariosAgregar>> = flow {
        emit(Resource.Loading())

        // Same type restriction as the read methods, but here other article types are rejected
        // instead of being sent with empty fields.
        if (articulo !is Articulo && articulo !is ArticuloOpinion) {
            emit(Resource.Error(context.getString(R.string.msg_articulo_no_comentable)))
            return@flow
        }

        val isNoSuscriptor = CierreApp.getCredentials(context).noSubscriptor
        val suscriptorName = CierreApp.getCredentials(context).nombreSuscriptor
        val connectUserName = CierreApp.getCredentials(context).userName

        // Posting requires a stored subscriber number. A null or empty value stops the flow before
        // any network call.
        if (isNoSuscriptor.isNullOrEmpty()) {
            emit(Resource.Error(context.getString(R.string.msg_comentario_suscriptor)))
            return@flow
        }

        try {
            // After the type check above, one of the casts always succeeds, so the 0 fallback only
            // satisfies the type.
            val idPlaza = (articulo as? Articulo)?.idPlaza ?: (articulo as? ArticuloOpinion)?.idPlaza ?: 0
            val idArticulo = articulo.id.toString()
            val idProducto = articulo.idProducto.toString()
            val tipoElemento = (articulo as? Articulo)?.tipoElemento ?: (articulo as? ArticuloOpinion)?.tipoElemento ?: 0
            val userName = connectUserName ?: ""
            // The subscriber number is sent in the DTO's password position.
            val pass = isNoSuscriptor ?: ""
            // The display name prefers the subscriber name, then the connect user name, then an
            // empty string.
            val newUserName = if (suscriptorName.isNullOrEmpty()) {
                connectUserName ?: ""
            } else { suscriptorName ?: "" }
            val idGrupo = context.getString(R.string.idgrupo)
            val reffpUser = Utilities.getReffpUser(context)
            // Arguments are positional, so their order must match the CreateCommentDto constructor
            // exactly.
            val dto = CreateCommentDto(name, "-", locality, text, idProducto, idPlaza.toString(), idArticulo, tipoElemento.toString(), userName, pass, newUserName, idGrupo, reffpUser)
            val parseResult = postCommentRequest(dto)
            // A completed download can still report failure. In that case the parsed result is
            // attached to the Error so the collector can inspect it.
            if (!parseResult.getSuccess()) {
                Log.e(TAG, "Error http al insertar comentario")
                emit(Resource.Error(context.getString(R.string.msg_error_insertar_comentario), parseResult))
            } else {
                emit(Resource.Success(parseResult))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error al insertar comentario: $e" )
            emit(Resource.Error(context.getString(R.string.msg_error_insertar_comentario)))
        }
    }

    companion object {
        const val TAG = "CommentsRepository"
    }
}
