/*
 * Supplies widgets with a list of sections and with the articles of a chosen section. getSections
 * emits Loading, then either the usable sections of the first category of type CATEG_TR or an
 * Error. getArticlesForWidget maps a widget id to a section and downloads that section's feed. It
 * caches the feed on disk and reads the cached copy when the download throws IOException. It then
 * parses the JSON and keeps only articles with an accepted tipo and a non-blank tipowss.
 */
package com.tallevel.noticiasplay.widget.data

import android.content.Context
import com.tallevel.content.data.portadas.PortadaDiskDataSource
import com.tallevel.content.data.portadas.PortadaJsonSource
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.grdroid.net.HttpException
import com.tallevel.grdroid.utilerias.hash
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.articles.data.parser.ArticuloParser
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.objects.Seccion
import com.tallevel.noticiasplay.utilities.Resource
import com.tallevel.noticiasplay.widget.domain.WidgetRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection

class WidgetRepositoryImpl(
    private val context: Context,
    private val dataBaseManager: DataBaseManager,
    private val portadaJsonSource: PortadaJsonSource,
    private val portadaDiskDataSource: PortadaDiskDataSource,
    private val widgetDao: SectionWidgetDao
) : WidgetRepository {


    override fun getSections(): Flow<Resource<List<Seccion>>> = flow {
        emit(Resource.Loading())
        // Only the first category is used; a null or empty list yields null, which leads to the
        // Error branch.
        val categoriaSeccion = dataBaseManager.getListCategoriaSeccion(CATEG_TR)?.getOrNull(0)

        val sections = categoriaSeccion?.lstSecciones

        if (categoriaSeccion != null && !sections.isNullOrEmpty()) {
            // A section is kept only with a positive tipoPortada and a non-blank feedUrl; an empty
            // result is still emitted as Success.
            val validTypes = sections.filter { it.tipoPortada > 0 && !it.feedUrl.isNullOrBlank() }
            emit(Resource.Success(validTypes))
        } else {
            emit(Resource.Error("categoriaSeccion not found for type = ${CATEG_TR}"))
        }
    }


    override suspend fun getArticlesForWidget(widgetId: Int): List<ArticuloBase>? {
        val seccionId = widgetDao.getSectionFromWidgetId(widgetId)

        val seccion = dataBaseManager.getSeccionLite(seccionId)

        val feedUrl = seccion?.feedUrl
        // Returns null when the section lookup fails or the section has no feed URL.
        feedUrl ?: return null


        // Downloads the feed and caches it; falls back to the cached copy on I/O errors
        val result = withContext(Dispatchers.IO) {
            try {
                val data = portadaJsonSource.downloadFeed(feedUrl)
                portadaDiskDataSource.saveFile(data, feedUrl)
                data
            } catch (e: IOException) {
                // The cached copy is looked up by the hash of the URL's bytes; this may also
                // return null.
                portadaDiskDataSource.getFileForUrl(feedUrl.encodeToByteArray().hash())
            } catch (e: HttpException) {
                // A 404 deletes the cached copy, while other HTTP errors keep it; both cases
                // return null.
                if (e.status == HttpURLConnection.HTTP_NOT_FOUND)
                    portadaDiskDataSource.removeFile(feedUrl.encodeToByteArray().hash())

                null
            }
        }

        result?.let {
            val lstProvisional = mutableListOf<ArticuloBase>()
            // The parser appends the parsed articles into lstProvisional, which is then filtered.
            ArticuloParser(
                context.getString(R.string.idgrupo),
                null,
                lstProvisional,
                null,
                null,
                0
            )
                .parse(JSONObject(it), null)

            return lstProvisional.filter { articuloBase ->
                // Se toman solo los tipos válidos
                // Se requiere tipows
                articuloBase.tipo in tiposValidos && !articuloBase.tipowss.isNullOrBlank()
            }
        }

        // Reached when neither the download nor the cache produced data.
        return null
    }

    companion object {
        private const val CATEG_TR = 1
        const val TAG = "WidgetRepositoryImpl"

        /**
         * The article tipo values that getArticlesForWidget keeps.
         */
        private val tiposValidos = arrayOf(1,3,4,9,8)
    }

}
