/*
 * Loads one cover section into a single StateFlow of SectionState: the articles, ads, header and
 * stats, plus reels, flex styles, text-mode and user-status values. Creating the ViewModel starts
 * collectors for the text-mode preference and user status, reads connectivity once, then loads
 * flex styles from the network or the offline store. fetchCover collects the repository's cover
 * resource stream, resolves two ad slots and personalizes widget articles before publishing them.
 * fetchReels fetches each reel URL only once unless that fetch fails, storing results by URL in
 * reelsMap. Every write goes through _state.update, so changes from concurrent coroutines are
 * merged into the latest state.
 */
package com.tallevel.content.portadas.main.cover.section

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloPersonalize
import com.tallevel.content.domain.articles.ArticuloRiel
import com.tallevel.content.domain.portada.repository.OfflineCoverRepository
import com.tallevel.content.domain.portada.repository.PortadasRepository
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.utilerias.Connectivity
import com.tallevel.grdroid.utilerias.Resource
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

@HiltViewModel
class SectionViewModel @Inject constructor(
    private val coversRepository: PortadasRepository,
    private val offlineCoverRepository: OfflineCoverRepository,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    private val _state = MutableStateFlow(SectionState())
    val state = _state.asStateFlow()

    // Reel URLs already requested, so each is only fetched once unless it fails
    private val downloadedReels = mutableListOf<String>()

    /**
     * getConnectivity must run before getFlexStyles, because the flex-style source is chosen from
     * isOnline; in the other order, the choice would use whatever isOnline SectionState starts
     * with.
     */
    init {
        getTextModePreference()
        getUserLevel()
        getConnectivity()
        getFlexStyles()
    }

    private fun getFlexStyles() {
        viewModelScope.launch {
            // The source is picked from isOnline as it stands during this update; offline, only
            // the first emission of the stored stream is used, and a null emission becomes an
            // empty list.
            _state.update {
                it.copy(
                    flexStyles = if (it.isOnline) {
                        coversRepository.getFlexStyles()
                    } else
                        offlineCoverRepository.getAllFlexStylesStream().firstOrNull().orEmpty()
                )
            }
            // Reads state.value after the update, so it stores the list just published, including
            // styles that came from the offline store.
            saveFlexStyles()
        }
    }

    /**
     * Inserts styles one at a time; an empty list writes nothing.
     */
    private suspend fun saveFlexStyles()
    {
        state.value.flexStyles.forEach { style->
            offlineCoverRepository.insertFlexStyle(style)
        }
    }

    /**
     * Only refreshes isOnline; it does not reload flex styles or covers.
     */
    fun getConnectivity() = _state.update {
        it.copy(isOnline = Connectivity.isOnline(context))
    }

    /**
     * Collects for the life of viewModelScope; each emitted status replaces userLevel.
     */
    private fun getUserLevel() = viewModelScope.launch {
        CierreApp.listenUserStatusChanged(context).collect { status ->
            _state.update { it.copy(userLevel = status) }
        }
    }

    /**
     * Collected on the IO dispatcher; a null preference counts as text mode off.
     */
    private fun getTextModePreference() = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            coversRepository.getTextModePreference().collect { isTextMode ->
                _state.update { it.copy(textModeEnabled = isTextMode ?: false) }
            }
        }
    }

    /**
     * A null banner skips the repository call and yields null.
     */
    private suspend fun getAdArco(banner: AdConfig?): AdConfig? =
        banner?.let { coversRepository.getAdArco(it) }

    private suspend fun getAdEmergente(banner: AdConfig?): AdConfig? =
        banner?.let { coversRepository.getAdEmergente(it) }

    /**
     * isRefreshing decides which progress flag is shown: true sets isRefreshing and clears
     * isLoading, false does the reverse. The cover is always requested with saveToDb = true.
     */
    fun fetchCover(
        feedUrl: String,
        bypassDownload: Boolean,
        coverId: Int,
        columns: Int,
        name: String,
        isRefreshing: Boolean = false
    ) {
        // Flags are set before the launch so progress shows at once, before the repository emits.
        _state.update {
            it.copy(
                isLoading = !isRefreshing,
                isRefreshing = isRefreshing,
            )
        }

        // launchIn(this) makes the collection a child of this coroutine; each call starts its own
        // collector alongside any from earlier calls.
        viewModelScope.launch {
            coversRepository.getPortada(
                coverId,
                bypassDownload,
                isRefreshing,
                columns,
                feedUrl,
                name,
                saveToDb = true
            ).onEach { resource ->
                when (resource) {
                    is Resource.Success -> {
                        // A success with no data or no articles only clears the loading flags.
                        val cover = resource.data
                        if (cover == null || cover.articles.isNullOrEmpty()) {
                            _state.update { it.copy(isLoading = false, isRefreshing = false) }
                            return@onEach
                        }

                        // Only the first config with posicion "emergente" is used; with none, or a
                        // null repository result, this ad is null.
                        val adEmergente = cover.adConfigs
                            .find { it.posicion == "emergente" }
                            ?.let { getAdEmergente(it) }
                        val adArco = cover.adConfigs
                            .find { it.posicion == "arco" }
                            ?.let { getAdArco(it) }

                        // Widget articles are replaced by their personalized version
                        val articles = cover.articles.map { article ->
                            if (article.widgetId != null)
                                // A rail widget is personalized only if it really is an
                                // ArticuloRiel; a failed cast or a null result keeps the original
                                // article, and the same holds for ArticuloPersonalize below.
                                if (article.tipo == ArticuloBase.TIPO_RIEL)
                                    (article as? ArticuloRiel)?.let {
                                        coversRepository.getPersonalizeRail(
                                            it
                                        )
                                    } ?: article
                                else
                                    (article as? ArticuloPersonalize)?.let {
                                        coversRepository.getPersonalizeArticle(
                                            it
                                        )
                                    } ?: article
                            else
                                article
                        }

                        // filterNotNull leaves zero, one or two ads. Fields not named here, such
                        // as reelsMap and flexStyles, keep their values.
                        _state.update {
                            it.copy(
                                isLoading = false,
                                isError = false,
                                isRefreshing = false,
                                articles = articles,
                                header = cover.header,
                                adConfigs = listOf(adEmergente, adArco).filterNotNull(),
                                adapterConfig = cover.adapterConfig,
                                modId = cover.infostats3.idMod,
                                idFp = cover.infostats3.idFp,
                                fechaPub = cover.infostats3.fechaPub,
                                articlesString = cover.articlesString
                            )
                        }
                    }
                    is Resource.Error -> {
                        // Previous articles stay in place; only the flags change.
                        _state.update {
                            it.copy(
                                isLoading = false,
                                isRefreshing = false,
                                isError = true,
                            )
                        }
                    }
                    is Resource.Loading -> {
                        // Mirrors the flags set when the fetch started and clears any earlier
                        // error.
                        _state.update {
                            it.copy(
                                isLoading = !isRefreshing,
                                isRefreshing = isRefreshing,
                                isError = false,
                            )
                        }
                    }
                }
            }.launchIn(this)
        }
    }


    /**
     * A positive limit trims the items, e.g. limit 3 with 10 items keeps the first 3; a limit of 0
     * or less keeps them all.
     */
    fun fetchReels(title: String, url: String, limit:Int){
        if (url in downloadedReels) return

        // The URL is marked before the launch, so a second call for the same URL while the first
        // is in flight returns early.
        downloadedReels.add(url)

        viewModelScope.launch {
            coversRepository.getReels(title, url).collect { response ->
                when(response) {
                    is Resource.Loading -> {}
                    is Resource.Error -> {
                        // Unmarking lets a later call retry this URL.
                        downloadedReels.remove(url)
                    }
                    is Resource.Success ->{
                        val reels = if(limit > 0){
                            // If data is null, reels is null and nothing is stored.
                            val maxItems = response.data?.items?.take(limit)
                             response.data?.copy(items = maxItems.orEmpty())
                        }else
                            response.data

                        reels?.let { reel->
                            _state.update {
                                // A copy is edited so the previous state's map is left unchanged;
                                // a repeat URL replaces its old entry.
                                val newList = it.reelsMap.toMutableMap()
                                newList[url] = reel
                                it.copy(reelsMap = newList)
                            }
                        }
                    }
                }
            }
        }
    }
}
