/*
 * Runs a Compose search screen and turns taps on search results into the matching article,
 * gallery, video or web screen. onCreate reads the search configuration JSON into the Compose view
 * model. onCreateView reads the page size and the active module, and returns a ComposeView.
 * onViewCreated then works out the current section and selects the module. Search actions arrive
 * through onSearchAction, and each run builds a Search from the view model state plus
 * seccionModuloActual. That section is derived from indexModulo when unset and is saved in
 * SearchFragmentViewModel on pause, so it survives recreation.
 */
package com.tallevel.noticiasplay.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.tallevel.content.domain.articles.Articulo
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloOpinion
import com.tallevel.content.domain.articles.Galeria
import com.tallevel.content.domain.objects.Foto
import com.tallevel.content.domain.objects.MediaElement
import com.tallevel.grdroid.customwebview.CustomTabsUtils
import com.tallevel.grdroid.infostats.InfoStats3
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.MyApplicationContext
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.GalleryActivity
import com.tallevel.noticiasplay.core.NoticiasThemeFontScaled
import com.tallevel.noticiasplay.detail.ui.DetailComposeActivity
import com.tallevel.noticiasplay.search.data.BusquedaResultados
import com.tallevel.noticiasplay.search.data.BusquedaResultadosFoto
import com.tallevel.noticiasplay.search.data.BusquedaResultadosFotogaleria
import com.tallevel.noticiasplay.search.data.BusquedaResultadosImpreso
import com.tallevel.noticiasplay.search.data.BusquedaResultadosOpinion
import com.tallevel.noticiasplay.search.data.BusquedaResultadosTiempoReal
import com.tallevel.noticiasplay.search.data.BusquedaResultadosVideo
import com.tallevel.noticiasplay.search.domain.Behaviour
import com.tallevel.noticiasplay.search.presentation.Search
import com.tallevel.noticiasplay.search.presentation.SearchAction
import com.tallevel.noticiasplay.search.presentation.SearchState
import com.tallevel.noticiasplay.search.presentation.SearchViewModel
import com.tallevel.noticiasplay.search.presentation.SearchViewModelFactory
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.videos.ui.ImplVideoPlayerActivity
import com.tallevel.noticiasplay.viewmodels.SearchFragmentViewModel
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.lifecycle.withCreationCallback
import org.json.JSONObject

@AndroidEntryPoint
class SearchFragment : Hilt_SearchFragment() {
    /**
     * Built through Hilt's creation-callback factory so it receives the application's
     * detailPreferencesRepository. The application object must be a MyApplicationContext, or the
     * cast throws.
     */
    internal val composeViewModel: SearchViewModel by viewModels(
        extrasProducer = {
            val context = requireActivity().applicationContext as MyApplicationContext
            defaultViewModelCreationExtras.withCreationCallback<SearchViewModelFactory> { factory ->
                factory.create(context.detailPreferencesRepository)
            }
        }
    )

    /**
     * Fragment-scoped holder whose seccionActual keeps the chosen section across recreation; it is
     * assigned in onCreateView before any use.
     */
    private lateinit var viewModel: SearchFragmentViewModel
    /**
     * Module index as stored in Prefs, one of the MODULO_* constants.
     */
    private var indexModulo: Int = 0

    /**
     * Section type sent with every search, one of the TIPO_* constants; 0 means unset until
     * restoreData fills it.
     */
    internal var seccionModuloActual: Int = 0

    internal var tipoFeed: Int = 0

    /**
     * Results per search request, read from configuration in onCreateView.
     */
    private var pageSize: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setComposeViewModelParams()
    }

    /**
     * Parses the search configuration, which must be valid JSON since the JSONObject constructor
     * throws otherwise. Missing int fields become 0 and missing strings become empty, through
     * optInt and optString.
     */
    private fun setComposeViewModelParams() {
        Utils.getDataManager(requireContext())
            .getConfig(Config.CONFIGURACION_BUSQUEDAS).let { configString ->
            JSONObject(configString).run {
                // If the sort object is absent, the two sort labels are null. The sort-direction
                // and behaviour reads below use the outer config object, so they still run.
                optJSONObject(Config.BUSQUEDAS_ORDENAMIENTO).let {
                    val description = it?.optString(Config.FECHA)
                    val desRelevance = it?.optString(Config.RELEVANCIA)
                    val asc = optJSONObject(Config.BUSQUEDAS_TIPO_ORDENAMIENTO)?.optString(Config.DESCENDENTE)
                    val des = optJSONObject(Config.BUSQUEDAS_TIPO_ORDENAMIENTO)?.optString(Config.ASCENDENTE)
                    val behaviourArray = optJSONArray(Config.BUSQUEDAS_COMPORTAMIENTO)
                    val behList = mutableListOf<Behaviour>()
                    behaviourArray?.let {
                        // Each element of the behaviour array must be a JSON object, because
                        // getJSONObject throws on anything else.
                        for (i in 0 until it.length()) {
                            val behaviour = it.getJSONObject(i)
                            val tipoElemento = behaviour.optInt(Config.TIPO_ELEMENTO_BUSQUEDA)
                            val valor = behaviour.optInt(Config.VALOR)
                            val valorBusquedaAmplia = behaviour.optInt(Config.VALOR_BUSQUEDA_AMPLIA)
                            val elemento = behaviour.optString(Config.ELEMENTO)
                            behList.add(
                                Behaviour(tipoElemento,
                                    valor,
                                    valorBusquedaAmplia,
                                    elemento))
                        }
                    }
                    // Called only once per fragment creation, from onCreate, before the view
                    // exists.
                    composeViewModel.setParams(
                        description,
                        desRelevance,
                        asc,
                        des,
                        behList)
                }
            }
        }
    }


    /**
     * A saved section wins; only a 0 section is derived from the module. For example, module 5
     * (fotos) gives section 3, and module 4 gives section 7. MODULO_TODOS maps to TIPO_TODOS,
     * which is 0 again, and an index outside the list leaves 0.
     */
    private fun restoreData() {
        seccionModuloActual = viewModel.seccionActual
        if (seccionModuloActual == 0) {
            when (indexModulo) {
                MODULO_TODOS -> seccionModuloActual = TIPO_TODOS
                MODULO_EI -> seccionModuloActual = TIPO_IMPRESO
                MODULO_FOTOS_SOCIALES -> seccionModuloActual = TIPO_FOTOS_SOCIALES
                MODULO_VIDEOS -> seccionModuloActual = TIPO_VIDEOS
                MODULO_OPINION -> seccionModuloActual = TIPO_OPINION
                MODULO_FOTOS -> seccionModuloActual = TIPO_FOTO
                MODULO_FOTOGALERIAS -> seccionModuloActual = TIPO_FOTOGALERIA
            }
        }
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(SearchFragmentViewModel::class.java)
    }

    /**
     * Wraps a single photo as the article's lead media list.
     */
    private fun getPrime(imgUrl: String?, pie: String?, it: String?): List<MediaElement> {
        return arrayListOf<MediaElement>().apply {
            add(buildFoto(imgUrl, pie, it))
        }
    }

    /**
     * Builds an article from a search result and opens it in DetailComposeActivity. br must be
     * non-null, because the !! throws otherwise.
     */
    private fun openDetail(ctx:Context, br: BusquedaResultados?, tipoElemento:Int) {
        var tipowss = if (Utilities.isNullorEmpty(br!!.tipowss)) "0" else br.tipowss!!
        // The id is the part after the first '/': "x/123" gives "123". With no '/', indexOf
        // returns -1 and the whole string is kept. A missing tipowss becomes "0", giving id 0.
        var id: String = if (Utilities.isNullorEmpty(tipowss)) "0" else tipowss.substring(tipowss.indexOf('/') + 1, tipowss.length)
        // Only opinion cartoons get an opinion article; every other type is created as
        // TIPO_IMPRESO and refined by the branches below.
        val tipo = if (tipoElemento == TIPO_CARTON) TIPO_CARTON else TIPO_IMPRESO
        ArticuloBase.createArticle(tipo)?.run {
            // The id text must be numeric, because toInt throws otherwise.
            this.id = id.toInt()
            this.tipowss = tipowss
            titulo = if (Utilities.isNullorEmpty(br.tituloDetalle)) br.titulo else br.tituloDetalle
            tituloDetalle = br.tituloDetalle
            resumen = br.resumen
            categoria = br.seccion
            fechaPub = br.fechaPublicacion
            urlCanonica = br.urlCanonica
            cxSiteIndex = br.cxSiteIndex
            libre = if (br.isLibre()) 1 else 0
            libreReg = br.libreReg
            idSistema = br.idSistema
            idCatalogo = br.luceneId
            if (this is Articulo) {
                this.tipoElemento = br.tipoElementoCMS
            }
            idProducto = br.idProducto
            infostatsFechapub = if (Utilities.isNullorEmpty(br.infostatsFechapub)) "" else br.infostatsFechapub
            infostatsIdfp = if (Utilities.isNullorEmpty(br.infostatsIdfp)) "" else br.infostatsIdfp
            // These types require br to be a BusquedaResultadosTiempoReal; any other subclass
            // makes the cast throw ClassCastException.
            if ((tipoElemento == TIPO_CMS_PROMO || tipoElemento == TIPO_CMS_GRAFICO || tipoElemento == TIPO_TIEMPO_REAL) && this is Articulo) {
                val articulo = this
                (br as BusquedaResultadosTiempoReal).run {
                    articulo.imagenUrl = urlImagen
                    articulo.texto = this.texto
                    articulo.autor = this.autor
                    // The lead photo uses the result title as its caption.
                    articulo.prime = getPrime(urlImagen, titulo, this.it)
                    articulo.ciudad = this.ciudad
                    articulo.lstIncludeRS = this.includeRS?.filterNotNull()
                }
            } else if (tipoElemento == TIPO_IMPRESO && this is Articulo) {
                val articulo = this
                (br as BusquedaResultadosImpreso?)!!.run {
                    articulo.prime = getPrime(urlImagen, titulo, it)
                    articulo.texto = this.texto
                    articulo.autor = this.autor
                    articulo.imagenUrlDetalle = resourceURL
                }
            } else if (tipoElemento == TIPO_CARTON && this is ArticuloOpinion) {
                val opinion = this
                (br as BusquedaResultadosOpinion).run {
                    opinion.texto = this.texto
                    opinion.autor = this.autor
                    opinion.origen = this.origen
                    opinion.tipoElemento = this.tipoElementoCMS
                    opinion.imagenUrl = this.urlImagen
                }
            }
            // Opens even when none of the typed branches matched, with only the common fields
            // filled.
            DetailComposeActivity.openArticle(ctx, this)
        }
    }

    private fun openWeb(ctx:Context, urlMedia: String?, titulo: String?) {
        // urlMedia must be non-null, because the !! throws otherwise.
        CustomTabsUtils.openWeb(urlMedia!!, ctx, titulo, false)
    }

    /**
     * Routes a tapped result by its CMS element type. Real-time items whose search type is print
     * take the print detail path. Photo, photo-crop, cartoon and single-photo codes all open the
     * gallery. Promo and graphic items open their media URL in a custom tab.
     */
    internal fun openTODOS(ctx: Context, br: BusquedaResultados?) {
        when (br!!.tipoElementoCMS) {
            TIPO_CMS_TIEMPO_REAL -> if (br.tipoElementoBusqueda != TIPO_IMPRESO)
                openDetail(ctx, br, TIPO_TIEMPO_REAL)
                else
                openDetail(ctx, br, TIPO_IMPRESO)
            TIPO_CMS_OPINION -> openDetail(ctx, br, TIPO_CARTON)
            TIPO_CMS_FOTOS -> openGallery(ctx, br)
            TIPO_CMS_VIDEOS -> {
                // Video results must be BusquedaResultadosVideo; the Video is handed to the player
                // under the "video" extra.
                val video: Video = (br as BusquedaResultadosVideo).getVideo()
                val intent = Intent(ctx, ImplVideoPlayerActivity::class.java)
                intent.putExtra("video", video)
                ctx.startActivity(intent)
            }
            TIPO_CMS_FOTOCROP -> openGallery(ctx, br)
            TIPO_CMS_CARTON -> openGallery(ctx, br)
            TIPO_CMS_PROMO -> {
                (br as BusquedaResultadosTiempoReal).let {
                    openWeb(ctx, it.urlMedia, it.titulo)
                }
            }
            TIPO_CMS_GRAFICO -> {
                (br as BusquedaResultadosTiempoReal).let {
                    openWeb(ctx, it.urlMedia, it.titulo)
                }
            }
            TIPO_CMS_FOTO -> {
                openGallery(ctx, br)
            }
            else -> Log.w(TAG, "openTODOS() tipoElementoCMS unknown: " + br.tipoElementoCMS.toString())
        }
    }

    private fun buildFoto(imgUrl: String?, pie:String?, it:String?): Foto {
        return Foto().apply {
            imageUrl = imgUrl
            setPie(pie)
            this.it = it
        }
    }

    /**
     * Any failure here, including a result that is not a BusquedaResultadosFotogaleria, is caught
     * and only logged. A null or empty photo list opens nothing.
     */
    internal fun openGallery(ctx: Context, br: BusquedaResultados?) {
        try {
            val fotogaleria = br as BusquedaResultadosFotogaleria?
            val lstFotos: List<BusquedaResultadosFoto>? = fotogaleria?.fotos
            if (!Utils.isNullorEmptyList(lstFotos)) {
                // Each photo keeps its own tipowss alongside its URL, title and "it".
                val arrayFotos: Array<Foto> = lstFotos!!.map {
                    buildFoto(it.urlMedia, it.titulo, it.it).apply {
                        tipowss = it.tipoWSS
                    }
                }.toTypedArray()
                val galeria = Galeria(arrayFotos)
                galeria.apply {
                    infostatsFechapub = fotogaleria!!.infostatsFechapub
                    infostatsIdfp = fotogaleria.infostatsIdfp
                    libre = if (fotogaleria.isLibre()) 1 else 0
                    libreReg = fotogaleria.libreReg
                    idCatalogo = fotogaleria.luceneId
                    idSistema = fotogaleria.idSistema
                    imagenUrl = fotogaleria.urlImagen
                    titulo = fotogaleria.titulo
                    // The gallery id is the last path segment: "g/55" gives 55. A null tipowss or
                    // a non-numeric segment gives 0.
                    id = fotogaleria.tipowss?.substringAfterLast("/")?.toIntOrNull() ?: 0
                    idProducto = fotogaleria.idProducto
                }
                // The gallery always starts at the first photo.
                GalleryActivity.open(ctx, galeria, 0, false, false)
            }
        } catch (ex: Exception) {
            Log.e(TAG, "openGallery() " + ex.message)
        }
    }

    /**
     * Runs before onViewCreated, so it sets up the fragment view model and page size that
     * restoreData and executeSearch rely on.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View {
        initViewModel()
        inflater.context.let { ctx ->
            Utils.getDataManager(ctx).getConfig(Config.VAL_SEARCH_PAGE_SIZE).apply {
                // DEF_PAGE_SIZE is passed as the fallback value for the configured page size.
                pageSize = Utilities.coarseInt(this, DEF_PAGE_SIZE)
            }
            // The active module comes from preferences, so it reflects the last module chosen,
            // even from an earlier session.
            indexModulo = Prefs.getModBusquedaActiva(activity)
            // seccionModuloActual has not been restored yet here (0 on a fresh fragment);
            // onViewCreated repeats the call after restoreData.
            composeViewModel.setBehaviour(seccionModuloActual)
            return ComposeView(requireContext()).apply {
                setContent {
                    NoticiasThemeFontScaled {
                        onCreateViewContent()
                    }
                }
            }
        }
    }

    /**
     * The order matters: the section must be restored before the behaviour is set and the module
     * is selected.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        restoreData()
        composeViewModel.setBehaviour(seccionModuloActual)
        selectModulo(view.context)
    }

    /**
     * The search screen's actions. The view model takes each one first; a search, an applied
     * filter, a sort option or the broadened-search box then runs the search, and a module chip
     * switches the module (saved like the one the screen opened with) and searches in it.
     */
    internal fun onSearchAction(action: SearchAction) {
        // The view model handles the action first, so the query, filters and sort it records are
        // already in state when executeSearch reads them.
        composeViewModel.onAction(action)
        when (action) {
            SearchAction.ExecuteSearch, SearchAction.ApplyAdvancedSearch,
            is SearchAction.SelectSortOption, is SearchAction.ClickBroadenSearch -> executeSearch()
            is SearchAction.SelectModule -> {
                Prefs.setModBusquedaActiva(requireContext(), action.module.id)
                indexModulo = action.module.id
                // Clearing the saved section makes restoreData derive the section from the new
                // module rather than keep the old one.
                viewModel.seccionActual = 0
                restoreData()
                composeViewModel.setBehaviour(seccionModuloActual)
                composeViewModel.getSuggestions()
                selectModulo(requireContext())
                executeSearch()
            }
            else -> Unit
        }
    }

    /**
     * A null current query is sent as an empty string. The source and product ids come from string
     * resources, and the last argument is always 0.
     */
    internal fun executeSearch() {
        composeViewModel.search(
            Search(
                (composeViewModel.state.value as SearchState).currentQuery ?: "",
                seccionModuloActual, requireActivity().resources.getString(R.string.busqueda_idFuente),
                requireActivity().resources.getString(R.string.busqueda_idProducto),
                pageSize,
                0
                ))

        Utils.hideKeyboard(activity)
    }

    /**
     * Reads the module from preferences rather than indexModulo. For a non-empty query, it also
     * records the query as current and sends a usage stat, with a template chosen by whether the
     * module is MODULO_EI.
     */
    private fun selectModulo(context: Context) {
        val section = Prefs.getModBusquedaActiva(context)
        composeViewModel.selectModule(section)
        val IdPlantillaIS = when (section) {
            MODULO_EI -> "DesarrolloMovil_8"
            else -> "DesarrolloMovil_14"
        }
        // Only the social-photo and video modules retheme the screen and reset the chips; the
        // other modules change nothing here.
        when (section) {
            MODULO_TODOS -> {}
            MODULO_EI -> {}
            MODULO_FOTOS_SOCIALES -> selectModule(R.color.accent_red)
            MODULO_FOTOS -> {}
            MODULO_FOTOGALERIAS -> {}
            MODULO_VIDEOS -> selectModule(R.color.orange_video)
            MODULO_OPINION -> {}
        }
        if (!Utilities.isNullorEmpty((composeViewModel.state.value as SearchState).searchQuery)) {
            composeViewModel.setCurrentQuery()
            InfoStats3.sendInfoStat(context,
                "7",
                IdPlantillaIS,
                null,
                false,
                "grcd1=busquedapalabras:"+(composeViewModel.state.value as SearchState).searchQuery)
        }
    }

    /**
     * Chips are cleared before updates are re-enabled, so the new module starts from an empty chip
     * set.
     */
    private fun selectModule(colorRes: Int) {
        composeViewModel.updateTheme(colorRes)
        composeViewModel.setBehaviour(seccionModuloActual)
        composeViewModel.apply {
            clearChips()
            enableChipUpdates()
        }
    }

    private fun setButtonSelectedBySection(section: Int) {
        composeViewModel.selectModule(section)
    }

    /**
     * Runs after onCreateView, so indexModulo already holds the stored module. On a restore it
     * reselects that module's button; on a fresh start it clears the saved date-range filter
     * preferences to empty strings.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null) {
            setButtonSelectedBySection(indexModulo)
        } else {
            Prefs.setSearchStartDate(context, "")
            Prefs.setSearchEndDate(context, "")
        }
    }

    override fun onPause() {
        // Saves the section so that restoreData returns it after recreation instead of deriving it
        // again.
        viewModel.seccionActual = seccionModuloActual
        super.onPause()
    }

    override fun onDetach() {
        // Hides the keyboard while the activity reference is still available.
        Utils.hideKeyboard(activity)
        super.onDetach()
    }
    companion object {

        val TAG: String = SearchFragment::class.java.simpleName

        // PREFERENCIAS
        const val MODULO_TODOS = 0
        /**
         * Module indices, stored through Prefs and carried as module.id by
         * SearchAction.SelectModule.
         */
        const val MODULO_EI = 1
        const val MODULO_FOTOS_SOCIALES = 2
        const val MODULO_VIDEOS = 3
        const val MODULO_OPINION = 4
        const val MODULO_FOTOS = 5
        const val MODULO_FOTOGALERIAS = 6

        const val INDICE_PAGINA = "indiceDePagina"

        const val RESULTADOS_POR_PAGINA = "resultadosPorPagina"

        const val SECCION = "seccion"
        const val ORDENAMIENTO = "ordenamiento"
        const val TIPO_ORDENAMIENTO = "tipoOrdenamiento"
        const val INCLUDERS = "separarRedesSociales"
        const val RECEIVE_DATE_AGGREGATES = "recibirAgregadosFechas"

        const val FUENTE = "fuente"
        const val SECCION_PARAMETER = "Seccion"
        const val PRODUCTO = "producto"
        const val PRODUCTOS = "Productos"
        const val CATEGORIA_GENERICA = "CategoriaGenerica"

        const val ELEMENTO = "elemento"
        const val NOMBRE = "nombre"
        const val TEXTO = "texto"
        const val COMPORTAMIENTO = "comportamiento"
        const val TIPO = "tipo"
        const val ID = "id"
        const val HIGHLIGHT = "highlight"
        const val AGREGADOS = "agregados"
        const val FECHA_INICIAL = "fechaInicial"
        const val FECHA_FINAL = "fechaFinal"

        const val DEF_PAGE_SIZE = 20

        const val TIPO_FEED_SECCION = 1
        const val TIPO_FEED_LMV_FOTOTIENDA = 2
        const val TIPO_FEED_CXENSE = 3

        // MODULOS
        const val TIPO_TODOS = 0
        /**
         * Section types sent in Search. TIPO_TIEMPO_REAL, TIPO_IMPRESO and TIPO_CARTON also pick
         * the openDetail branch.
         */
        const val TIPO_IMPRESO = 1
        const val TIPO_TIEMPO_REAL = 2
        const val TIPO_FOTO = 3
        const val TIPO_FOTOGALERIA = 4
        const val TIPO_VIDEOS = 5
        const val TIPO_OPINION = 7
        const val TIPO_CARTON = 8
        const val TIPO_FOTOS_SOCIALES = 9

        const val TIPO_DEFAULT = 10

        // CMS
        const val TIPO_CMS_TIEMPO_REAL = 12
        /**
         * Codes compared with a result's tipoElementoCMS. Several equal TIPO_* values, for example
         * 9 and 8, so a value's meaning depends on the field it is compared with.
         */
        const val TIPO_CMS_FOTOS = 9
        const val TIPO_CMS_FOTO = 8
        const val TIPO_CMS_PROMO = 132
        const val TIPO_CMS_FOTOCROP = 200
        const val TIPO_CMS_CARTON = 144
        const val TIPO_CMS_GRAFICO = 202
        const val TIPO_CMS_VIDEOS = 100
        const val TIPO_CMS_OPINION = 203

        fun newInstance(): SearchFragment {
            return SearchFragment()
        }
    }
}
