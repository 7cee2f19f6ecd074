/*
 * Drives the article detail pager. Navigation arguments come from saved state, and articles are
 * loaded from DetailRepository. Screen, settings, top bar, comments sheet and share state are
 * exposed as StateFlows, and one-shot actions go out through a Channel. The init block starts the
 * preference collectors and then calls initScreen, which loads settings before it collects the
 * article list. Each time a page is shown, onShowArticle may swap a partial article for its full
 * content, sends tracking hits and fetches comment metadata. onLoadComments and onLoadMoreComments
 * then fill the page's comments state and the bottom sheet. The articles and pages lists are read
 * with the same position index.
 */
package com.tallevel.noticiasplay.detail.presentation

import dagger.hilt.android.lifecycle.HiltViewModel
import android.util.Log
import androidx.compose.animation.core.tween
import androidx.compose.material3.SnackbarHostState
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.tallevel.content.detail.DetailSettings
import com.tallevel.content.detail.DetailTopBarState
import com.tallevel.content.detail.audio.AudioIconState
import com.tallevel.content.detail.dark_mode_selector.ColorMode
import com.tallevel.content.domain.articles.Articulo
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloOpinion
import com.tallevel.content.domain.articles.ArticuloParcial
import com.tallevel.content.domain.articles.ArticuloVideo
import com.tallevel.content.domain.articles.ArticuloWeb
import com.tallevel.content.domain.articles.Galeria
import com.tallevel.content.domain.objects.IncludeRS
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.cierre.paywall.TrialManager
import com.tallevel.grdroid.objects.Indexable
import com.tallevel.noticiasplay.comentarios.ComentariosCantidad
import com.tallevel.noticiasplay.comentarios.domain.CommentsRepository
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.detail.domain.ArticleId
import com.tallevel.noticiasplay.detail.domain.ArticleIdNavType
import com.tallevel.noticiasplay.detail.domain.DetailRepository
import com.tallevel.noticiasplay.detail.domain.EmptyArticleId
import com.tallevel.noticiasplay.detail.domain.htmlImagesRules
import com.tallevel.noticiasplay.detail.domain.html_images_extractor.HtmlImage
import com.tallevel.noticiasplay.detail.domain.html_images_extractor.extractImagesFromHtml
import com.tallevel.noticiasplay.detail.presentation.comments.CommentsAction
import com.tallevel.noticiasplay.detail.presentation.comments.CommentsBottomSheetState
import com.tallevel.noticiasplay.detail.ui.ArticleState
import com.tallevel.noticiasplay.detail.ui.DetailNav
import com.tallevel.noticiasplay.detail.ui.components.AdComponentSettings
import com.tallevel.noticiasplay.detail.ui.components.ShareArticleComponentState
import com.tallevel.noticiasplay.detail.ui.components.comments.CommentsComponentState
import com.tallevel.noticiasplay.playlists.domain.repositories.FavoriteColumnsRepository
import com.tallevel.noticiasplay.utilities.Config
import com.skydoves.flexible.core.FlexibleSheetSize
import com.skydoves.flexible.core.FlexibleSheetState
import com.skydoves.flexible.core.FlexibleSheetValue
import javax.inject.Inject
import kotlin.reflect.typeOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * View model for the detail screen, created by Hilt. The articles list and the pages list must
 * stay aligned by position, because every per-page method looks up both lists with the same index.
 * Each ArticleState is changed in place rather than replaced.
 */
@HiltViewModel
class DetailViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    internal val dataBaseManager: DataBaseManager,
    internal val detailRepository: DetailRepository,
    internal val commentsRepository: CommentsRepository,
    private val favoriteColumnsRepository: FavoriteColumnsRepository
) : ViewModel() {

    /**
     * Navigation arguments are decoded with a custom NavType for ArticleId. initScreen uses navId
     * when it is not empty, otherwise articleId, and otherwise it sends a Back event.
     */
    internal val args = savedStateHandle.toRoute<DetailNav.Articles>(
        typeMap = mapOf(typeOf<ArticleId>() to ArticleIdNavType())
    )
    /**
     * initScreen fills this once at startup. processInclude reads enableIncludesWrapper from it
     * when wrapping IncludeRS html.
     */
    internal val _detailSettings = MutableStateFlow(DetailSettings())
    val detailSettings = _detailSettings.asStateFlow()
    /**
     * Starts as a default instance and is replaced once in initScreen.
     * customizeAdComponentSettings copies it for each article, so the stored value is never
     * changed per page.
     */
    private var adComponentSettings = AdComponentSettings()
    /**
     * Holds the comments count, whether comments are enabled, and the favorite/audio icon state.
     * onShowArticle and setAudioIconState update it.
     */
    val _detailTopBarState = MutableStateFlow(DetailTopBarState())
    val detailTopBarState: StateFlow<DetailTopBarState> = _detailTopBarState
    /**
     * Stays null until initScreen loads it. While it is null, or has no placeholder, IncludeRS
     * html is passed through unchanged.
     */
    private var htmlWrapperCode: String? = null
    /**
     * Holds -1 until the first onShowArticle call. It is then set to the requested position even
     * when no article exists there.
     */
    var position = -1
    /**
     * Page states at the same indices as articles. onShowArticle and the comment loaders set
     * fields on these ArticleState objects directly.
     */
    internal val _pages = MutableStateFlow<List<ArticleState>>(emptyList())
    val pages = _pages.asStateFlow()
    /**
     * A Channel created with the default constructor is a rendezvous channel, so send suspends
     * until the UI receives. With receiveAsFlow, each event goes to only one collector.
     */
    internal val _events = Channel<DetailEvents>()
    internal val events: Flow<DetailEvents> = _events.receiveAsFlow()
    internal var _state = MutableStateFlow(DetailScreenState())
    val state: StateFlow<DetailScreenState> = _state
    private val _bottomSheetCommentsState = MutableStateFlow(CommentsBottomSheetState())
    val bottomSheetCommentsState: StateFlow<CommentsBottomSheetState> = _bottomSheetCommentsState
    /**
     * Combined in init with the credentials and the current article to produce the audio state.
     */
    private val _audioAvailable = MutableStateFlow(false)
    /**
     * Set by onShowArticle, first to the page's article and then, for a partial one, to the loaded
     * full article. currentCloseBehavior and the audio combine read it.
     */
    private val _currentArticle = MutableStateFlow<ArticuloBase?>(null)
    val currentArticle = _currentArticle.asStateFlow()
    /**
     * Shares its indices with _pages. onShowArticle writes a loaded full article over the partial
     * entry at the same position.
     */
    var articles: MutableList<ArticuloBase> = ArrayList()
    /**
     * Set to true as soon as initScreen has launched its coroutine, which is before any settings
     * or articles have loaded.
     */
    private var initiated = false

    // Vamos a enviar el evento al backend luego de un delay definido en la config de BD (propiedad PUT_EVENTO_DETALLE_DELAY_MS).
    private var personalizeHitJob: Job? = null
    /**
     * Snackbar host shared with the screen's scaffold.
     */
    val snackbarHostState = SnackbarHostState()

    /**
     * Comments bottom sheet state. It starts Hidden, uses full height (size 1f), animates with a
     * 500 ms tween, and its lambda argument returns true for every value.
     */
    val sheetState = FlexibleSheetState(
        true,
        true,
        FlexibleSheetSize(1f),
        true,
        false,
        false,
        tween(durationMillis = 500),
        FlexibleSheetValue.Hidden,
        { true },
        false
    )

    /**
     * Read from the config only on first use, which is the first personalize hit. A missing or
     * non-numeric value falls back to 10 000 ms, so "abc" gives 10 000.
     */
    private val putEventoDelayMs by lazy {
        dataBaseManager.getConfig(Config.PUT_EVENTO_DETALLE_DELAY_MS).toLongOrNull() ?: 10_000L
    }

    /**
     * The article position whose comments are in the bottom sheet. onLoadMoreComments uses it as
     * its default position.
     */
    private var commentsBottomSheetCurrentArticlePosition: Int = 0
    /**
     * Last comments page shown in the sheet. onLoadComments resets it to 1 because it already
     * loads the first page. onLoadMoreComments increments it before each load, and a refresh sets
     * it to 0.
     */
    internal var commentsBottomSheetPage: Int = 1

    /**
     * Share actions in the order they are listed. onShowArticle toggles visible, and the
     * toggle/set functions below change expanded and isLoading.
     */
    internal val shareArticleComponentState = MutableStateFlow(
        ShareArticleComponentState(
            actions = listOf(
                ShareArticleComponentState.ShareAction(6),
                ShareArticleComponentState.ShareAction(4),
                ShareArticleComponentState.ShareAction(3),
                ShareArticleComponentState.ShareAction(2),
                ShareArticleComponentState.ShareAction(1),
                ShareArticleComponentState.ShareAction(7)
            )
        )
    )

    /**
     * Backs the allow-comments dialog. showCommentsPermissionDialog calls show on it, and
     * hideCommentsPermissionDialog passes the user's result to onAction.
     */
    internal val allowCommentsDialogState = MutableStateFlow(AlertDialogState())

    /**
     * Every collector runs in viewModelScope, so all of them stop when the view model is cleared.
     * The flowOn(Dispatchers.IO) calls also move the onEach callbacks above them onto IO, because
     * flowOn applies to the operators upstream of it. Font size and color mode are each observed
     * by two separate coroutines.
     */
    init {
        viewModelScope.launch {
            detailRepository.fontSize().collect(fontSizeCollector(this@DetailViewModel))
        }
        viewModelScope.launch {
            detailRepository.getColorMode().collect(colorModeCollector(this@DetailViewModel))
        }
        initScreen()
        viewModelScope.launch {
            detailRepository.fontSize().onEach(fontSizeChanged(this@DetailViewModel))
                .flowOn(Dispatchers.IO).launchIn(this)
        }
        viewModelScope.launch {
            detailRepository.commentsAllowed()
                .onEach(commentsAllowedChanged(this@DetailViewModel))
                .flowOn(Dispatchers.IO).launchIn(this)
        }

        viewModelScope.launch {
            detailRepository.getShowDetailTooltip().onEach(showDetailTooltipChanged(this@DetailViewModel))
                .flowOn(Dispatchers.IO).launchIn(this)
        }

        viewModelScope.launch {
            detailRepository.getColorMode().collect(colorModeCollector(this@DetailViewModel))
        }

        // combine emits only after every source has emitted once. The two StateFlows already hold
        // values, so the first audio state appears when credentials emit a non-null value. After
        // that, a change to any of the three recomputes it through audioCombiner.
        viewModelScope.launch {
            combine(
                CierreApp.credentials.filterNotNull(),
                _audioAvailable,
                _currentArticle,
                ::audioCombiner
            ).collect(audioStateCollector(this@DetailViewModel))
        }

        viewModelScope.launch {
            detailRepository.getCommentsUserName()
                .collect(commentsUserNameCollector(this@DetailViewModel))
        }

        viewModelScope.launch {
            favoriteColumnsRepository.getAllItemsStream()
                .collect(favoriteColumnsCollector(this@DetailViewModel))
        }
    }

    // Called for each include loaded, also for ad components shown in the detail view.
    private suspend fun processInclude(include: Indexable): Indexable {
        // An ad include is reloaded through the repository. The new object keeps the original
        // index and position, so the sorting done before this call still holds. The cast throws
        // ClassCastException if loadAdConfig returns any other type.
        when (include) {
            is AdConfig -> {
                include.posicion = Config.AD_ARTICULO_INCLUDE
                return (detailRepository.loadAdConfig(
                    include.arrNexusIndex,
                    include.url,
                    include.adType,
                    include.adBrowseOut,
                    0
                ) as AdConfig).apply {
                    index = include.index
                    position = include.position
                }
            }

            is IncludeRS -> {
                // When the wrapper is enabled and contains the placeholder (any case), every
                // occurrence is replaced by the include's html, and null html becomes empty. For
                // example, wrapper "<div>[PLACEHOLDER]</div>" with html "<p>x</p>" gives
                // "<div><p>x</p></div>".
                val current = htmlWrapperCode
                if (detailSettings.value.enableIncludesWrapper && current != null && current.contains(
                        "[placeholder]", ignoreCase = true
                    )
                ) {
                    include.html =
                        current.replace("[placeholder]", include.html ?: "", ignoreCase = true)
                }
                return include
            }

            else -> return include
        }
    }

    /**
     * Turns a domain article into the data the page renders. Regular and opinion articles get
     * their text merged with sorted includes. Partial, attachment and unknown types are wrapped
     * without processing.
     */
    internal suspend fun articleUiData(base: ArticuloBase): DetailUiData = when (base) {
        is Articulo -> {
            val data = mutableListOf<Any>()
            // Collects RS includes, non-null ads and extras. The list is sorted by index and then,
            // stably, by position, so position is the main key and index breaks ties. For example,
            // (pos1,idx2), (pos0,idx5), (pos1,idx1) becomes pos0/idx5, pos1/idx1, pos1/idx2.
            // processInclude then runs on each item in turn.
            val includes = buildList<Indexable> {
                base.lstIncludeRS?.let { addAll(it) }
                base.lstAnuncios?.let { addAll(it.filterNotNull()) }
                base.extras?.let { add(it) }
            }.sortedBy { it.index }
                .sortedBy { it.position }.map { processInclude(it) }

            val text = base.texto
            // Only includes means they are added alone, and only text means the text is added
            // alone. Both are merged by concatIndexables. With neither, the part list stays empty.
            if (includes.isNotEmpty() && text.isNullOrBlank()) {
                data.addAll(includes)
            } else if (includes.isNotEmpty() && !text.isNullOrBlank()) {
                concatIndexables(text, includes, data)
            } else if (includes.isEmpty() && !text.isNullOrBlank()) {
                data.add(text)
            }

            DetailUiData.ArticleUiData(
                title = base.tituloDetalle,
                author = base.autor,
                mediaElements = base.prime?.filterNotNull(),
                dateTime = base.fechaHora,
                city = base.ciudad,
                fechaPub = base.fechaPub,
                detailParts = data,
                related = base.articulosRelacionadosList ?: emptyList(),
                commentCount = base.totalComentarios.orEmpty().toIntOrNull() ?: 0,
            )
        }

        is ArticuloOpinion -> {
            val content = mutableListOf<Any>()
            val text = base.texto
            // Images embedded in the opinion html become separate includes. Each one passes
            // through every rule in htmlImagesRules, in list order, before sorting.
            val images: MutableList<HtmlImage> = if (!text.isNullOrBlank())
                extractImagesFromHtml(text).toMutableList()
            else mutableListOf()
            val includes = buildList<Indexable> {
                base.lstIncludeRS?.let { addAll(it) }
                base.lstAnuncios?.let { addAll(it) }
                addAll(images.map { image -> htmlImagesRules.fold(image) { acc, rule -> rule(acc) } })
            }.sortedBy { it.index }
                .sortedBy { it.position }
                .map { processInclude(it) }
            if (includes.isNotEmpty() && text.isNullOrBlank()) {
                content.addAll(includes)
            } else if (includes.isNotEmpty() && !text.isNullOrBlank()) {
                concatIndexables(text, includes, content)
            } else if (includes.isEmpty() && !text.isNullOrBlank()) {
                // Extracts the images again only so they can be logged.
                Log.d(TAG, extractImagesFromHtml(text).toString())
                content.add(text)
            }
            // Removes each extracted image's raw html from every text part, so an image appears
            // only as its own include. For example, "a<img src=x>b" with rawHtml "<img src=x>"
            // becomes "ab".
            images.forEach { htmlImage ->
                content.forEachIndexed { index, item ->
                    if (item is String) {
                        content[index] = item.replace(htmlImage.rawHtml, "")
                    }
                }
            }

            DetailUiData.OpinionArticleUiData(
                title = base.tituloDetalle,
                author = base.autor,
                mediaElements = base.prime,
                imgUrl = base.imagenUrlDetalle ?: base.imagenUrl,
                dateTime = base.fechaHora,
                city = base.ciudad,
                fechaPub = base.fechaPub,
                detailParts = content,
                related = base.articulosRelacionados?.toList() ?: emptyList(),
                origin = base.origen
            )
        }

        is ArticuloParcial -> DetailUiData.RemoteArticle(base)
        is Galeria, is ArticuloVideo, is ArticuloWeb -> DetailUiData.AttachmentArticleUi(base)
        else -> DetailUiData.Unknown
    }

    /**
     * Builds the content-access behavior for the current article. Because && binds tighter than
     * ||, content opens when the user is registered and the article is libreReg, or when it is
     * libre, or when statusNavegacion is "1". Type 8 is reported as 1, and other types as their
     * number. With no current article the type is "" and the id is "null", since toString on a
     * null value gives "null". The trial listener is passed only when the article can request a
     * trial.
     */
    fun currentCloseBehavior(
        isRegistered: Boolean, trialListener: TrialManager.TrialListener
    ): CloseBehavior {
        return CloseBehavior.build(1).apply {
            contentExperience(
                shouldOpenContent = isRegistered && _currentArticle.value?.isLibreReg() == true || _currentArticle.value?.isLibre() == true || CierreApp.statusNavegacion == "1",
                contentType = (if (_currentArticle.value?.tipo == 8) 1
                else _currentArticle.value?.tipo)?.toString() ?: "",
                contentId = _currentArticle.value?.id.toString(),
                trialListener = if (_currentArticle.value?.canRequestTrial() == true) trialListener else null
            )
        }
    }

    /**
     * Sheet open and close run on Compose's AndroidUiDispatcher.Main. Paging goes to
     * onLoadMoreComments for the sheet's current article, and a refresh starts again from page 1.
     */
    fun onCommentsAction(action: CommentsAction) {
        when (action) {
            CommentsAction.CloseCommentsSheet -> viewModelScope.launch {
                withContext(AndroidUiDispatcher.Main) {
                    closeCommentsSheetOnMain(this@DetailViewModel)
                }
            }

            CommentsAction.ShowComments -> viewModelScope.launch {
                withContext(AndroidUiDispatcher.Main) {
                    showCommentsOnMain(this@DetailViewModel)
                }
            }

            CommentsAction.LoadNextPage -> onLoadMoreComments()
            CommentsAction.PullToRefresh -> onLoadMoreComments(refresh = true)
            CommentsAction.ClickNewComment -> {}
            is CommentsAction.ReportComment -> viewModelScope.launch {
                // Finds the reported comment by matching its consecutivo against the action's
                // index. If none matches, nothing is sent.
                val comment =
                    _bottomSheetCommentsState.value.comments.firstOrNull { it.consecutivo == action.comment.index }
                        ?: return@launch
                _events.send(DetailEvents.ReportComment(comment = comment))
            }

            else -> {}
        }
    }

    /**
     * Everything here runs in order in one coroutine. Section title, settings, wrapper html and ad
     * settings are all assigned before article collection starts. The collect at the end suspends
     * for as long as the repository flow stays active.
     */
    private fun initScreen() {
        viewModelScope.launch {
            _state.update {
                it.copy(
                    sectionTitle = withContext(Dispatchers.IO) { loadSectionTitle(this@DetailViewModel) }
                )
            }
            _detailSettings.update {
                it.copy(
                    enableIncludesWrapper = withContext(Dispatchers.IO) {
                        loadEnableIncludesWrapper(this@DetailViewModel)
                    },
                    rulesUrl = withContext(Dispatchers.IO) {
                        loadCommentsTermsUrl(this@DetailViewModel)
                    },
                    defaultWebSite = detailRepository.getWebsite(),
                    minCharactersForAudio = detailRepository.getMinCharactersForAudio(),
                    enableEsApp = withContext(Dispatchers.IO) { loadAudioEnabled(this@DetailViewModel) }
                )
            }

            htmlWrapperCode = detailRepository.getWrapperHtml()
            adComponentSettings =
                withContext(Dispatchers.IO) { loadAdComponentSettings(this@DetailViewModel) }

            // navId takes precedence over a single articleId. When neither is set, the screen is
            // asked to go back.
            if (args.navId.isNotEmpty()) {
                detailRepository.getArticles(args.navId).collect(articlesCollector(this@DetailViewModel))
            } else if (args.articleId != EmptyArticleId) {
                detailRepository.getArticles(listOf(args.articleId))
                    .collect(articleIdCollector(this@DetailViewModel))
            } else _events.send(DetailEvents.Back)
        }
        // This runs right after launch returns, not when loading has finished.
        initiated = true
    }

    /**
     * Adds the loaded section title and the article's category to the shared ad settings. Before
     * initScreen finishes, the title is the default from DetailScreenState.
     */
    fun customizeAdComponentSettings(article: ArticuloBase): AdComponentSettings {
        Log.v(TAG, "customizeAdComponentSettings($article)")
        return adComponentSettings.copy(
            nombreSeccion = _state.value.sectionTitle, categoria = article.categoria
        )
    }

    /**
     * onShowArticle uses the result to enable comments and to count pages. A null result means
     * comments are treated as disabled.
     */
    private suspend fun getCommentsMetadata(articulo: ArticuloBase): ComentariosCantidad? {
        Log.d(TAG, "getCommentsMetadata")
        return commentsRepository.getCantidadComentarios(articulo, 10)
    }

    /**
     * The hit is sent with the sectionId from the navigation arguments. Nothing waits for it to
     * finish.
     */
    internal fun sendHitInfostats(base: ArticuloBase) {
        viewModelScope.launch {
            detailRepository.sendHitIS3Article(base, args.sectionId)
        }
    }

    /**
     * Cancels any pending hit so that only the most recently shown article's hit can be sent. With
     * the 10 000 ms default, swiping to another page after 3 s drops the first hit. The completion
     * handler logs on both normal completion and cancellation.
     */
    private fun sendPersonalizeHit(idfp: String?, recommendationId: String? = null, delayMs: Long?) {
        Log.d(TAG, "Cancelando put evento previo que no alcanzó a enviarse")
        personalizeHitJob?.cancel()
        personalizeHitJob = viewModelScope.launch {
            sendPersonalizeHitDelayed(delayMs, idfp, recommendationId, this@DetailViewModel)
        }.apply {
            invokeOnCompletion {
                Log.d(TAG, "Corrutina de put evento termina")
            }
        }
    }

    /**
     * Actualiza el artículo actual al cambiar de página; los artículos parciales se cargan con `loadContent`.
     */
    fun onShowArticle(position: Int) {
        Log.v(TAG, "onShowArticle($position)")
        // Stored before the lookup, so it holds the requested value even when the lookup fails.
        this.position = position
        viewModelScope.launch {
            var article = articles.getOrNull(position) ?: run {
                Log.e(TAG, "onShowArticle($position), article not found, returning")
                return@launch
            }
            // Set before any loading, so the close behavior and audio state follow the page
            // straight away.
            _currentArticle.value = article

            val articleState = pages.value.getOrNull(position) ?: run {
                Log.e(TAG, "onShowArticle($position), articleState is null, returning")
                return@launch
            }
            shareArticleComponentState.update { it.copy(visible = true) }
            // Share stays hidden while partial content loads and comes back only if loading
            // succeeds.
            if (article is ArticuloParcial) {
                shareArticleComponentState.update { it.copy(visible = false) }
                val loaded = detailRepository.loadContent(article)
                // On failure the page is marked failed. The canonical URL is opened in the browser
                // only when it starts with "http", which also covers https.
                if (loaded == null) {
                    articleState.failed = true
                    shareArticleComponentState.update { it.copy(visible = false) }
                    val urlCanonica = article.urlCanonica
                    if (urlCanonica != null && urlCanonica.startsWith("http")) {
                        _events.send(DetailEvents.OpenWithBrowser(urlCanonica))
                    }
                } else {
                    article = loaded
                    // The list entry is replaced so that later comment loading and makeComment see
                    // the full article.
                    articles[position] = loaded
                    articleState.articleUiData = articleUiData(loaded)
                    shareArticleComponentState.update { it.copy(visible = true) }
                    _currentArticle.value = loaded
                }
            }

            // Runs after the partial swap, so the Infostats/Cxense hit and the personalize hit use
            // the full article. The personalize hit is sent only when infostatsIdfp is present.
            if (article is Articulo || article is ArticuloOpinion) {
                // Hits go out only for regular and opinion articles.
                withContext(Dispatchers.IO) {
                    sendArticleHitInfo(article)
                }
                article.infostatsIdfp?.let {
                    sendPersonalizeHit(it, article.recommendationId, putEventoDelayMs)
                }
            }

            // Created once per page. A cached user name is filled in, and saving it stays enabled
            // only when that name is not blank.
            if (articleState.commentsComponentState == null) {
                val cachedUserName = detailRepository.getCommentsSnapshotUserName()
                articleState.commentsComponentState = CommentsComponentState(
                    name = cachedUserName.orEmpty(), saveUserName = !cachedUserName.isNullOrBlank()
                )
            }

            // Prefers the page's own comments count, then the article's total, then 0.
            _detailTopBarState.update {
                it.copy(
                    commentsCount = articleState.commentsComponentState?.commentsCount
                        ?: article.totalComentarios?.toIntOrNull() ?: 0
                )
            }
            shareArticleComponentState.update { it.copy(actions = it.actions) }

            // Metadata is fetched only while none is stored. A null result stays null, so the next
            // time the page is shown the fetch is tried again.
            if (articleState.articleUiData.commentsEnabled &&
                articleState.commentsComponentState?.comentariosCantidad == null
            ) {
                val cantidad = getCommentsMetadata(article)
                articleState.commentsComponentState?.comentariosCantidad = cantidad
                _detailTopBarState.update {
                    it.copy(
                        commentsEnabled = cantidad != null && cantidad.areaHabilitada,
                        commentsCount = cantidad?.totalComentarios ?: 0
                    )
                }
                _pages.update { pageStates ->
                    val updated = pageStates.toMutableList()
                    // Sets commentsEnabled on the page's existing ui data object.
                    pageStates.getOrNull(position)?.articleUiData?.commentsEnabled =
                        cantidad != null && cantidad.areaHabilitada
                    updated
                }
                articleState.commentsComponentState?.commentsCount = cantidad?.totalComentarios ?: 0
                // True only when more than one page exists. For example, "3" gives true, while "1"
                // or a non-numeric value gives false.
                articleState.commentsComponentState?.moreComments =
                    (cantidad?.totalPaginas?.toIntOrNull() ?: 0) > 1
            }

            // Sent only when none of the early returns above were taken.
            _events.send(DetailEvents.ArticleShown(article, articles))
        }
    }

    /**
     * Loads the first comments page once per page, and only for regular or opinion articles. If
     * onShowArticle has not yet created the comments state, the safe calls skip loading.
     */
    fun onLoadComments(position: Int, openBottomSheet: Boolean = false) {
        viewModelScope.launch {
            val pageArticle = articles.getOrNull(position)
            val articleState = pages.value.getOrNull(position) ?: run {
                Log.e(TAG, "onShowArticle($position), articleState is null, returning")
                return@launch
            }
            if (pageArticle is Articulo || pageArticle is ArticuloOpinion) {
                if (articleState.commentsComponentState?.comments == null) {
                    articleState.commentsComponentState?.loadingComments = true
                    articleState.commentsComponentState?.comments = withContext(Dispatchers.IO) {
                        loadComments(pageArticle)
                    }
                    articleState.commentsComponentState?.loadingComments = false
                }
            }

            // Copies the page's comments into the sheet and makes this position the sheet's
            // article at page 1.
            if (openBottomSheet) {
                _bottomSheetCommentsState.update {
                    return@update it.copy(
                        comments = articleState.commentsComponentState?.comments
                            ?: emptyList(),
                        moreContentToLoad = articleState.commentsComponentState?.moreComments == true,
                        commentsCount = articleState.commentsComponentState?.commentsCount ?: 0
                    )
                }
                commentsBottomSheetCurrentArticlePosition = position
                commentsBottomSheetPage = 1
            }
        }
    }

    /**
     * Page tracking, worked through for totalPaginas "3": after onLoadComments the page is 1. The
     * first call moves to 2, loads, and reports more. The second moves to 3, loads, and reports no
     * more. The third moves to 4, which is over the limit, so it returns. If totalPaginas is
     * missing or non-numeric the limit is 0, and every call returns without loading.
     */
    fun onLoadMoreComments(
        position: Int = commentsBottomSheetCurrentArticlePosition,
        refresh: Boolean = false
    ) {
        viewModelScope.launch {
            val pageArticle = articles.getOrNull(position)
            val articleState = pages.value.getOrNull(position) ?: run {
                Log.e(TAG, "onLoadMoreComments($position), articleState is null, returning")
                return@launch
            }
            // Nothing happens for a missing article or one that cannot take comments.
            if (pageArticle == null || !pageArticle.canComment()) {
                return@launch
            }
            // Switching to another article restarts its paging from page 1.
            if (commentsBottomSheetCurrentArticlePosition != position) {
                commentsBottomSheetPage = 1
                commentsBottomSheetCurrentArticlePosition = position
            }
            // A refresh clears the sheet and sets the page to 0, so the increment below loads page
            // 1 again.
            if (refresh) {
                _bottomSheetCommentsState.update { it.copy(commentsRefreshing = true, comments = emptyList()) }
                commentsBottomSheetPage = 0
            }

            val fromPage = articleState.commentsComponentState?.comments ?: emptyList()
            commentsBottomSheetPage++
            if (commentsBottomSheetPage > (articleState.commentsComponentState?.comentariosCantidad?.totalPaginas?.toIntOrNull()
                    ?: 0)
            ) {
                return@launch
            }
            _bottomSheetCommentsState.update { it.copy(commentsLoading = true) }
            val nextPage = withContext(Dispatchers.IO) {
                loadMoreComments(pageArticle)
            } ?: emptyList()
            val moreComments =
                (articleState.commentsComponentState?.comentariosCantidad?.totalPaginas?.toIntOrNull()
                    ?: 0) > commentsBottomSheetPage
            // At page 2, the sheet list is rebuilt from the page's stored first page plus the new
            // page, and scrolls to item 10. Every other page is appended to what the sheet already
            // shows.
            if (commentsBottomSheetPage == 2) {
                _bottomSheetCommentsState.update {
                    it.copy(
                        comments = fromPage + nextPage,
                        commentsRefreshing = false,
                        commentsLoading = false,
                        moreContentToLoad = moreComments,
                        commentsCount = articleState.commentsComponentState?.commentsCount ?: 0,
                        scrollTo = 10
                    )
                }
            } else {
                _bottomSheetCommentsState.update {
                    it.copy(
                        comments = it.comments + nextPage,
                        commentsRefreshing = false,
                        commentsLoading = false,
                        moreContentToLoad = moreComments,
                        commentsCount = articleState.commentsComponentState?.commentsCount ?: 0,
                        scrollTo = -1
                    )
                }
            }
        }
    }

    fun showFontSizeDialog() {
        _state.update { it.copy(showFontSizeDialog = true) }
    }

    fun hideFontSizeDialog() {
        _state.update { it.copy(showFontSizeDialog = false) }
    }

    /**
     * Returns the mutable flow itself, so callers can update it directly.
     */
    fun getShareArticleComponentState() = shareArticleComponentState

    fun toggleShareExpand() = shareArticleComponentState.update {
        it.copy(expanded = !it.expanded)
    }

    fun setShareExpand(expand: Boolean) = shareArticleComponentState.update {
        it.copy(expanded = expand)
    }

    fun setShareIsLoading(loading: Boolean) = shareArticleComponentState.update {
        it.copy(isLoading = loading)
    }

    /**
     * Passing null clears the error.
     */
    fun updateError(message: String?) {
        _state.update { it.copy(error = message) }
    }

    fun setPlayerHeight(height: Int) {
        _state.update { it.copy(playerHeight = height) }
    }

    /**
     * Applies the choice on Dispatchers.IO.
     */
    fun setAllowComments(allow: Boolean) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                applyAllowComments(this@DetailViewModel, allow)
            }
        }
    }

    /**
     * Suspends for as long as show() does on the dialog state.
     */
    suspend fun showCommentsPermissionDialog() = allowCommentsDialogState.value.show()

    fun hideCommentsPermissionDialog(result: AlertDialogResult) {
        viewModelScope.launch { allowCommentsDialogState.value.onAction(result) }
    }

    /**
     * Posts the comment for the page at this position. Nothing is posted if the article, the page
     * state or the comments state is missing.
     */
    fun makeComment(position: Int) {
        viewModelScope.launch {
            val articuloBase = articles.getOrNull(position)
            val articleState = pages.value.getOrNull(position) ?: run {
                Log.e(TAG, "makeComment($position), articleState is null, returning")
                return@launch
            }
            if (articuloBase == null) {
                Log.e(TAG, "makeComment($position), articuloBase is null, returning")
                return@launch
            }
            if (articleState.commentsComponentState == null) {
                Log.e(TAG, "makeComment($position), articuloBase is null, returning")
                return@launch
            }
            val commentsState = articleState.commentsComponentState ?: return@launch
            val saveUserName = commentsState.saveUserName
            // The name is saved before posting, so it is stored even if the post then fails.
            if (saveUserName) detailRepository.saveCommentsUsername(commentsState.name)
            // Each result the post flow emits goes to handleCommentResult on Dispatchers.IO,
            // together with the saveUserName value read before posting.
            commentsRepository.postComment(
                articuloBase, commentsState.name, commentsState.commentText, commentsState.city
            ).onEach { handleCommentResult(it, commentsState, saveUserName) }
                .flowOn(Dispatchers.IO).launchIn(this)
        }
    }

    fun handleShare(success: Boolean) {
        // Builds a notifier for the share result and invokes it.
        viewModelScope.launch { ShareResultNotifier(this@DetailViewModel, success)() }
    }

    /**
     * launch returns its Job right away, so the caller does not wait for the mode to be saved.
     */
    suspend fun setColorMode(mode: ColorMode) = viewModelScope.launch {
        detailRepository.saveColorMode(mode)
    }

    /**
     * Feeds the audio combine started in init.
     */
    fun setAudioAvailable(available: Boolean) {
        _audioAvailable.update { available }
    }

    fun removeCommentsUsername() {
        viewModelScope.launch {
            detailRepository.removeCommentsUsername()
        }
    }

    /**
     * Stores the tooltip preference as false.
     */
    fun onDismissAudioFavoritesTooltip() {
        viewModelScope.launch {
            detailRepository.saveDetailTooltipPreference(false)
        }
    }

    /**
     * Applies the size on Dispatchers.IO.
     */
    fun setFontSize(newFontSize: Float) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { applyFontSize(this@DetailViewModel, newFontSize) }
        }
    }

    fun setAudioIconState(audioIconState: AudioIconState) {
        _detailTopBarState.update { it.copy(favoriteIconState = audioIconState) }
    }

    companion object {
        /**
         * Log tag used by every log call in this class.
         */
        const val TAG = "DetailViewModel"
    }
}
