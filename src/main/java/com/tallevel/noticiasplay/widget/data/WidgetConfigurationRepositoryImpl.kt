/*
 * Emits Loading, then reads the category-section entries of type CATEG_TR from the database. It
 * emits Success with the filtered sections of the first entry, or Error when there is no entry or
 * that entry has no sections.
 */
package com.tallevel.noticiasplay.widget.data

import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.objects.Seccion
import com.tallevel.noticiasplay.utilities.Resource
import com.tallevel.noticiasplay.widget.domain.WidgetConfigurationRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class WidgetConfigurationRepositoryImpl(
    private val dataBaseManager: DataBaseManager
): WidgetConfigurationRepository {

    companion object {
        private const val CATEG_TR = 1
    }

    override fun getSections(): Flow<Resource<List<Seccion>>> = flow {
        emit(Resource.Loading())

        val listCategSeccions = dataBaseManager.getListCategoriaSeccion(CATEG_TR)

        val itemCategSeccion = listCategSeccions?.firstOrNull()
        val lstSecciones = itemCategSeccion?.lstSecciones

        if (itemCategSeccion != null && !lstSecciones.isNullOrEmpty()) {
            emit(Resource.Success(lstSecciones.filter { item ->
                val tipoPortada = item.tipoPortada
                val feedUrl = item.feedUrl

                // A section is kept only if it has a positive tipoPortada and a non-blank feedUrl;
                // if none pass, Success still carries an empty list.
                tipoPortada > 0 && !feedUrl.isNullOrBlank()
            }))
        } else {
            emit(Resource.Error("categoriaSeccion not found for type = $CATEG_TR"))
        }
    }
}
