/*
 * Turns domain articles into FeedArticle grid items. Each item holds the grid spans and sort
 * position worked out from the article's hub info for the current column count, a few type flags,
 * and a composable lambda that draws the matching hub component. toFeedArticle builds one item.
 * toFeedArticles and toFeedArticlesOpinionCover map whole lists, put a full-width header item at
 * the front, sort by position and may renumber from 1. toStarBlockArticle builds fixed 1x1 items
 * for star block children. Mapping itself draws nothing: logging, drawing and every onAction
 * callback (clicks, measured heights, impression hits) happen only when a caller invokes an item's
 * ui lambda.
 */
package com.tallevel.content.portadas.core.models

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.tallevel.content.domain.articles.Anuncio
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloHeader
import com.tallevel.content.domain.articles.ArticuloOpinion
import com.tallevel.content.domain.articles.ArticuloReels
import com.tallevel.content.domain.articles.ArticuloRiel
import com.tallevel.content.domain.articles.ArticuloVideo
import com.tallevel.content.domain.models.AdapterConfig
import com.tallevel.content.domain.models.ContentType
import com.tallevel.content.domain.models.Design
import com.tallevel.content.domain.models.FlexStyle
import com.tallevel.content.domain.models.Measurement
import com.tallevel.content.domain.models.Reels
import com.tallevel.content.domain.models.toContentType
import com.tallevel.content.domain.models.toDesign
import com.tallevel.content.domain.models.toMeasurement
import com.tallevel.content.domain.objects.Header
import com.tallevel.content.portadas.core.FeedArticleAction
import com.tallevel.content.portadas.core.components.HubStylePromo
import com.tallevel.content.portadas.core.components.LocalPromoUrlProcessor
import com.tallevel.content.portadas.core.components.LocalWebViewClientFactory
import com.tallevel.content.portadas.main.components.HubBreakingNewsGrid
import com.tallevel.content.portadas.main.components.HubBreakingNewsList
import com.tallevel.content.portadas.main.components.HubHeader
import com.tallevel.content.portadas.main.components.HubMainElement
import com.tallevel.content.portadas.main.components.HubOpinionElementInRail
import com.tallevel.content.portadas.main.components.HubOpinionElement
import com.tallevel.content.portadas.main.components.HubRail
import com.tallevel.content.portadas.main.components.HubSecondaryElementCartoon
import com.tallevel.content.portadas.main.components.HubSecondaryElement
import com.tallevel.content.portadas.main.components.HubSliderOpinion
import com.tallevel.content.portadas.main.components.HubStarBlockGridItem
import com.tallevel.content.portadas.main.components.HubStarBlock
import com.tallevel.content.portadas.main.components.HubStarBlockPrimary
import com.tallevel.content.portadas.main.components.HubStarBlockSecondary
import com.tallevel.content.portadas.main.components.HubVideoTv
import com.tallevel.content.portadas.main.components.HubVideoTvMain
import com.tallevel.content.portadas.main.components.HubVideoTvProgram
import com.tallevel.content.portadas.main.components.asOpinionSlider
import com.tallevel.content.portadas.main.components.reels.HubSliderReelsColors
import com.tallevel.content.portadas.main.components.reels.HubSliderReels
import com.tallevel.content.portadas.opinion.components.HubOpinionCover
import com.tallevel.content.portadas.opinion.components.HubOpinionHeader
import com.tallevel.content.portadas.opinion.models.toOpinionArticleUi
import com.tallevel.content.utils.tryToColorInt
import com.tallevel.grdroid.ads.AdUtils
import com.tallevel.grdroid.cierre.AccessStatus
import com.tallevel.grdroid.log.Log

/**
 * One cell of the feed grid. ui receives a caption/highlight flag and the modifier to apply. xSpan
 * and ySpan are the columns and rows the cell covers, and both are 0 when no size could be
 * resolved. position is the key that the list builders sort by. The boolean flags are set from the
 * same article as ui, but ui never reads them.
 */
data class FeedArticle(val ui: @Composable (isCaptionVisible: Boolean, modifier: Modifier) -> Unit,
                       val xSpan: Int,
                       val ySpan: Int,
                       val position: Int,
                       val typeFormatFlex: Int = 0,
                       val isAd: Boolean,
                       val isStarBlock: Boolean,
                       val isBig: Boolean,
                       val isSlider: Boolean = false,
                       val isSliderReels: Boolean = false
                       )

/**
 * Builds the grid item for one article. columns picks which hubInfo size and position fields are
 * read, and also picks some layouts. isOpinionCover shifts the position by one. isInRail and
 * isEven change how opinion, secondary and video program items are drawn. bigHubPos marks which
 * PHOTO_NOTE counts as big. flexStyles override hubInfo colors for star blocks, sliders and reels.
 * adapterConfig and articlesString only feed ad rendering. onAction receives every click, height
 * report and impression hit raised by the ui lambda.
 */
@Composable
fun ArticuloBase.toFeedArticle(
    columns: Int,
    isOpinionCover: Boolean = false,
    isInRail: Boolean = false,
    isEven: Boolean? = null,
    bigHubPos: Int = -1,
    flexStyles: List<FlexStyle> = emptyList(),
    userLevel: AccessStatus = AccessStatus.NO_ACCESS,
    adapterConfig: AdapterConfig? = null,
    reelsMap: Map<String, Reels?> = emptyMap(),
    articlesString: String? = null,
    onAction: (FeedArticleAction) -> Unit = {}
): FeedArticle {
    // The ui lambda below captures this alias and reads the article each time the item is
    // composed, long after this function has returned.
    val articleBase = this
    // ySpan follows the row count of the measurement and xSpan its column count. Both stay 0
    // for a column count outside 1 to 4, a missing hubInfo, or an unlisted measurement.
    var ySpan = 0
    // position comes from the hubInfo field paired with the column count: pos, posA, posB or posC.
    // A value of 0 means unset and is replaced after the when.
    var position = 0

    var xSpan = 0

    // Each column count reads its own size field: sizeA for 2 columns, sizeB for 3 and sizeC for
    // 4. One column ignores the size and always gives a 1x1 cell.
    when (columns) {
        1 -> {
            xSpan = 1
            ySpan = 1
            position = articleBase.hubInfo?.pos ?: 0
        }

        // With 2 columns no span can go past 2. ONE_ROW_THREE_COLUMNS becomes 2x1, and both
        // TWO_ROWS_THREE_COLUMNS and THREE_ROWS_TWO_COLUMNS become 2x2 (columns by rows).
        2 -> {
            position = articleBase.hubInfo?.posA ?: 0
            // A null hubInfo makes the subject of this when null. That lands in the else branch
            // and leaves the cell at 0x0.
            when (articleBase.hubInfo?.let { hub -> hub.sizeA.toMeasurement() }) {
                Measurement.ONE_BY_ONE -> {
                    xSpan = 1
                    ySpan = 1
                }

                Measurement.ONE_ROW_TWO_COLUMNS -> {
                    xSpan = 2
                    ySpan = 1
                }

                Measurement.TWO_ROWS_ONE_COLUMN -> {
                    xSpan = 1
                    ySpan = 2
                }

                Measurement.ONE_ROW_THREE_COLUMNS -> {
                    xSpan = 2
                    ySpan = 1
                }

                // A banner spans every column. Star blocks also take two rows, so a star block
                // banner with 2 columns is 2x2 and one with 3 columns is 3x2.
                Measurement.BANNER -> {
                    xSpan = columns
                    ySpan = if (articleBase.tipo.toContentType() == ContentType.STAR_BLOCK) 2 else 1
                }

                Measurement.TWO_BY_TWO -> {
                    xSpan = 2
                    ySpan = 2
                }

                Measurement.TWO_ROWS_THREE_COLUMNS -> {
                    xSpan = 2
                    ySpan = 2
                }

                Measurement.THREE_ROWS_TWO_COLUMNS -> {
                    xSpan = 2
                    ySpan = 2
                }

                else ->{
                    xSpan = 0
                    ySpan = 0
                }
            }
        }

        // With 3 columns the spans follow the measurement names, e.g. THREE_ROWS_TWO_COLUMNS gives
        // xSpan 2 and ySpan 3.
        3 -> {
            position = articleBase.hubInfo?.posB ?: 0
            when (articleBase.hubInfo?.let { hub -> hub.sizeB.toMeasurement() }) {
                Measurement.ONE_BY_ONE -> {
                    xSpan = 1
                    ySpan = 1
                }

                Measurement.ONE_ROW_TWO_COLUMNS -> {
                    xSpan = 2
                    ySpan = 1
                }

                Measurement.TWO_ROWS_ONE_COLUMN -> {
                    xSpan = 1
                    ySpan = 2
                }

                Measurement.ONE_ROW_THREE_COLUMNS -> {
                    xSpan = 3
                    ySpan = 1
                }

                Measurement.BANNER -> {
                    xSpan = columns
                    ySpan = if (articleBase.tipo.toContentType() == ContentType.STAR_BLOCK) 2 else 1
                }

                Measurement.TWO_BY_TWO -> {
                    xSpan = 2
                    ySpan = 2
                }

                Measurement.TWO_ROWS_THREE_COLUMNS -> {
                    xSpan = 3
                    ySpan = 2
                }

                Measurement.THREE_ROWS_TWO_COLUMNS -> {
                    xSpan = 2
                    ySpan = 3
                }

                else -> {
                    xSpan = 0
                    ySpan = 0
                }
            }
        }

        // The 4-column spans are the same as for 3 columns. Only BANNER covers all 4 columns; the
        // three-column sizes leave one column free.
        4 -> {
            position = articleBase.hubInfo?.posC ?: 0
            when (articleBase.hubInfo?.let { hub -> hub.sizeC.toMeasurement() }) {
                Measurement.ONE_BY_ONE -> {
                    xSpan = 1
                    ySpan = 1
                }

                Measurement.ONE_ROW_TWO_COLUMNS -> {
                    xSpan = 2
                    ySpan = 1
                }

                Measurement.TWO_ROWS_ONE_COLUMN -> {
                    xSpan = 1
                    ySpan = 2
                }

                Measurement.ONE_ROW_THREE_COLUMNS -> {
                    xSpan = 3
                    ySpan = 1
                }

                Measurement.BANNER -> {
                    xSpan = columns
                    ySpan = if (articleBase.tipo.toContentType() == ContentType.STAR_BLOCK) 2 else 1
                }

                Measurement.TWO_BY_TWO -> {
                    xSpan = 2
                    ySpan = 2
                }

                Measurement.TWO_ROWS_THREE_COLUMNS -> {
                    xSpan = 3
                    ySpan = 2
                }

                Measurement.THREE_ROWS_TWO_COLUMNS -> {
                    xSpan = 2
                    ySpan = 3
                }

                else -> {
                    xSpan = 0
                    ySpan = 0
                }
            }
        }

        else -> {
            // Any other column count leaves the cell at 0x0 and the position at 0, so the fallback
            // below always applies to it.
            xSpan = 0
            ySpan = 0
        }
    }

    // When there is no column-specific position, fall back to the general pos, or to -1 when
    // hubInfo is missing. A pos that is itself 0 stays 0. For example, 3 columns with posB null
    // and pos 7 gives position 7.
    if (position == 0) {
        position = articleBase.hubInfo?.pos ?: -1
    }

    // Opinion cover items move one place later so that the header toFeedArticlesOpinionCover
    // inserts at position 1 comes first. Only the returned position is shifted. isBigTitle and the
    // ad height report inside ui use the unshifted value.
    val newPosition = if (isOpinionCover) position + 1 else position
    // tipo is mapped to a ContentType again for each flag and again inside ui. The flags only
    // record the type; the ui lambda chooses its own branch.
    val isAd = articleBase.tipo.toContentType() == ContentType.AD
    val isStarBlock = articleBase.tipo.toContentType() == ContentType.STAR_BLOCK

    // && binds tighter than ||, so the last two lines form one pair. An item is big when it is a
    // main element, breaking news or mournful breaking news; when tipoFormato is "grande" or
    // "principal"; when its position is 1; or when it is a PHOTO_NOTE whose pos equals bigHubPos.
    // With the default bigHubPos of -1 and a null hubInfo the pair is false, because null never
    // equals -1.
    val isBigTitle = (articleBase.hubInfo?.styleId?.toDesign() == Design.MAIN_ELEMENT
            || articleBase.hubInfo?.styleId?.toDesign() == Design.BREAKING_NEWS
            || articleBase.hubInfo?.styleId?.toDesign() == Design.BREAKING_MOURNFUL
            || articleBase.tipoFormato == "grande"
            || articleBase.tipoFormato == "principal"
            || position == 1
            || articleBase.hubInfo?.pos == bigHubPos
            && articleBase.hubInfo?.styleId?.toDesign() == Design.PHOTO_NOTE)

    // isSlider follows the content type, while the ui branch for sliders is chosen by the hubInfo
    // design, so the two can differ for the same article.
    val isSlider = articleBase.tipo.toContentType() == ContentType.SLIDER
    val isSliderReels = articleBase.tipo.toContentType() == ContentType.SLIDER_REELS

    // Everything above is computed once per call. The ui lambda captures these values and runs its
    // when every time it is composed, logging the type, date and title first.
    return FeedArticle(position = newPosition, typeFormatFlex = articleBase.tipoFormatoFlex,
          ySpan = ySpan, xSpan = xSpan, isAd = isAd, isStarBlock = isStarBlock, isBig = isBigTitle,
          isSlider = isSlider, isSliderReels = isSliderReels, ui = { highlight, modifier ->
        Log.i("FeedArticle","tipo:${articleBase.tipo.toContentType()}|${articleBase.fechaPub}${articleBase.titulo?.let { "|:"+articleBase.titulo }?:""}")

        when(articleBase.tipo.toContentType()){
            // Ads are chosen by content type, before any hubInfo design is looked at.
            ContentType.AD -> {
                // The measured size of the ad. It starts at IntSize.Zero and is updated by
                // onSizeChanged on the promo below.
                var adHeight by remember { mutableStateOf(IntSize.Zero) }
                // Keyed on the size, so the effect restarts after every size change and reports
                // the current height together with the unshifted grid position.
                LaunchedEffect(adHeight) {
                    onAction(FeedArticleAction.HeightGet(position, adHeight.height))
                }
                // An AD-typed article must be an Anuncio instance, because this unchecked cast
                // throws otherwise.
                val ad = articleBase as Anuncio
                // useAllWidth is true only when the ad fills every column of a multi-column grid,
                // e.g. xSpan 3 with columns 3; in one column it is always false.
                // Without an adapterConfig, enableWsAds is false and adOpenExBrowser is true.
                HubStylePromo(
                    ad,
                    modifier
                        .onSizeChanged { size -> adHeight = size },
                    xSpan = xSpan,
                    columns = columns,
                    useAllWidth = !(xSpan != columns || columns == 1),
                    enableWsAds = adapterConfig?.enableWsAds ?: false,
                    adOpenExBrowser = adapterConfig?.adOpenExBrowser ?: true,
                    sectionName = adapterConfig?.nombreSeccion,
                    ignoreDomains = adapterConfig?.ignoreDomains,
                    keywords = adapterConfig
                        ?.takeIf { it.enableMacroKeywords }
                        ?.let {
                            // The section name with spaces removed and lowercased; for example
                            // "Zona Norte" becomes "zonanorte". It is empty when there is no
                            // section name. keywords stays null when macros are disabled or
                            // adapterConfig is missing.
                            val formateado = it.nombreSeccion?.replace(" ", "")?.lowercase() ?: ""
                            // The arguments go in this order: plaza, the formatted section, the
                            // user id or an empty string, the user type, the ad container position
                            // as text, articlesString or an empty string, and seccionFp.
                            AdUtils.getKeywordsFromListForMacros(
                                it.plaza, formateado,
                                it.idUsuario ?: "", it.tipoUsuario,
                                ad.adContainerPosition.toString(), articlesString ?: "", it.seccionFp
                            )
                        },
                    webViewClientFactory = LocalWebViewClientFactory.current,
                    urlProcessor = LocalPromoUrlProcessor.current
                )
            }

            // Star blocks are chosen by content type. Their colors come from the flex style with
            // styleId 1 when it has a value, and from the block's own hubInfo otherwise.
            ContentType.STAR_BLOCK -> {
                // A STAR_BLOCK article must be an ArticuloRiel, because this unchecked cast throws
                // otherwise. Its childs become the block's articles.
                val riel = (articleBase as ArticuloRiel)

                // Only the first flex style with styleId 1 is used. When there is none, every
                // color below falls back to hubInfo.
                val stylesNeeded =
                    flexStyles.firstOrNull { it.styleId == 1 }

                // Only the background lookup is wrapped in runCatching, so any exception it throws
                // becomes a null background instead of escaping the composition.
                val backgroundStarBlockColor = runCatching {
                    stylesNeeded?.backgroundColor?.tryToColorInt()
                        ?: (riel.hubInfo?.backgroundColor?.tryToColorInt())
                }.getOrNull()

                val starBlockHeader =
                    stylesNeeded?.textColorHeader?.tryToColorInt()
                        ?: articleBase.hubInfo?.textColorHeader?.tryToColorInt()

                val separatorLineColor =
                    stylesNeeded?.separatorLineColor?.tryToColorInt()
                        ?: articleBase.hubInfo?.separatorLineColor?.tryToColorInt()

                // The summary color has no hubInfo fallback, so it is null unless the flex style
                // provides it.
                val summaryColorStarBlock =
                    stylesNeeded?.summaryTextColor?.tryToColorInt()

                val sectionColorArgb =
                    stylesNeeded?.sectionTextColor?.tryToColorInt()
                        ?: articleBase.hubInfo?.sectionTextColor?.tryToColorInt()

                val titleColorArgb =
                    stylesNeeded?.titleTextColor?.tryToColorInt()
                        ?: articleBase.hubInfo?.titleTextColor?.tryToColorInt()

                val dateTextColor =
                    stylesNeeded?.dateTextColor?.tryToColorInt()
                        ?: articleBase.hubInfo?.dateTextColor?.tryToColorInt()

                val dateBackgroundColor =
                    stylesNeeded?.dateBackgroundColor?.tryToColorInt()
                        ?: articleBase.hubInfo?.dateBackgroundColor?.tryToColorInt()

                // The border is disabled only when the flex style says so explicitly.
                val disableBorder =
                    stylesNeeded?.disableBorder ?: false

                // Logs the flex layout and title. For layout 2 it also logs the element ordering
                // flag: 1 for columns, 2 for rows.
                Log.i("FeedArticle","   Starblock tipoFormatoFlex:${articleBase.tipoFormatoFlex}|${articleBase.titulo}${if(articleBase.tipoFormatoFlex == 2) "|tipoOrdenElementosFlex:${articleBase.tipoOrdenElementosFlex}(Ordenamiento=>1:columnas|2:filas)" else ""}")

                // variant is the column count. When hubInfo is missing or has no note types, the
                // compact main, big main and big secondary note types default to 1 and the compact
                // secondary note type to 2.
                HubStarBlock(
                    variant = columns,
                    title = articleBase.titulo ?: "",
                    layout = articleBase.tipoFormatoFlex,
                    transposeFlag = articleBase.tipoOrdenElementosFlex,
                    compactMainNoteType = articleBase.hubInfo?.compactMainNoteType ?: 1,
                    compactSecondaryNoteType = articleBase.hubInfo?.compactSecondaryNoteType
                        ?: 2,
                    bigMainNoteType = articleBase.hubInfo?.bigMainNoteType
                        ?: 1,
                    bigSecondaryNoteType = articleBase.hubInfo?.bigSecondaryNoteType
                        ?: 1,
                    modifier = modifier,
                    containerColor = backgroundStarBlockColor,
                    titleColor = starBlockHeader,
                    contentColor = separatorLineColor,
                    titleColorArgb = titleColorArgb,
                    sectionColorArgb = sectionColorArgb,
                    dateColorArgb = dateTextColor,
                    dateBackgroundColorArgb = dateBackgroundColor,
                    summaryColorArgb = summaryColorStarBlock,
                    borderless = disableBorder,
                    articles = riel.childs ?: emptyList(),
                    onClickArticle = { i, styleId ->
                        when (styleId.toDesign()) {
                            // The child's styleId picks the action, and each action carries the
                            // child index and the block's id. Designs not listed here, such as
                            // MAIN_ELEMENT or SECONDARY_ELEMENT_CARTOON, send nothing.
                            Design.SECONDARY_ELEMENT -> {
                                onAction(
                                    FeedArticleAction.ClickHubSecondaryElement(
                                        i, articleBase.id
                                    )
                                )
                            }

                            Design.OPINION_ELEMENT -> {
                                onAction(
                                    FeedArticleAction.ClickHubOpinionElement(
                                        i, articleBase.id
                                    )
                                )
                            }

                            Design.VIDEO_TV_PROGRAM -> {
                                onAction(
                                    FeedArticleAction.ClickHubVideoTvProgram(
                                        i,
                                        articleBase.id
                                    )
                                )
                            }

                            Design.VIDEO_TV -> {
                                onAction(
                                    FeedArticleAction.ClickHubVideoTv(
                                        i, articleBase.id
                                    )
                                )
                            }

                            else -> {}
                        }
                    }
                )
            }

            // The reels data is looked up by the article's urlReels. A missing key or a null entry
            // passes null reels to the slider.
            ContentType.SLIDER_REELS -> {
                // A SLIDER_REELS article must be an ArticuloReels, because this unchecked cast
                // throws otherwise.
                val reelsInit = articleBase as ArticuloReels
                val reelsObj = reelsMap[reelsInit.urlReels]

                // leer HubInfo.flexStyleType y mapear al estilo correspondiente
                val flexStyle = reelsInit.hubInfo?.flexStyleType
                    ?.let { id -> flexStyles.firstOrNull { it.styleId == id } }

                // Keyed on Unit, so this runs once each time the branch enters composition. It
                // asks for the slider height with index 0 and the article id.
                LaunchedEffect(Unit) {
                    onAction(FeedArticleAction.HeightSliderReelsGet(0, articleBase.id))
                }

                // Every color is optional. When flexStyleType is missing or matches no flex style,
                // all six are null.
                val colors = HubSliderReelsColors(
                    background = flexStyle?.backgroundColor?.tryToColorInt(),
                    headerContentColorArgb = flexStyle?.headerTextColor?.tryToColorInt(),
                    titleContentColorArgb = flexStyle?.titleTextColor?.tryToColorInt(),
                    captionColorArgb = flexStyle?.summaryTextColor?.tryToColorInt(),
                    playerColor = flexStyle?.buttonsVideoColor?.tryToColorInt(),
                    pagerControlsColor = flexStyle?.pagerControlTextColor?.tryToColorInt()
                )

                // A title click sends the permalink reported by the slider as an OpenReel action.
                HubSliderReels(
                    modifier = modifier,
                    reels = reelsObj,
                    colors = colors,
                    onTitleClick = {
                        onAction(
                            FeedArticleAction.OpenReel(permalink = it)
                        )
                    },
                    variant = columns
                )
            }

            else -> {
                // All other types are drawn by the hubInfo design. A missing hubInfo gives a null
                // design, which falls through to the error box at the end.
                when (val design = articleBase.hubInfo?.styleId?.toDesign()) {
                    // Secondary, cxense and photo-note items share one component and one click
                    // action.
                    Design.SECONDARY_ELEMENT,
                    Design.CXENSE_ELEMENT,
                    Design.PHOTO_NOTE -> {
                        // hubInfo.color is the category background and textColor the category
                        // text, which is white when hubInfo has none.
                        val color = articleBase.hubInfo?.color?.tryToColorInt()
                        val textColor = articleBase.hubInfo?.textColor?.tryToColorInt()
                        // The summary shows when the caller highlights the item, or when it is the
                        // big PHOTO_NOTE. The highlighted look is never used inside a rail, where
                        // a border is drawn instead. Because && binds tighter than ||, the
                        // free-access badge is set for free articles when the user has no access,
                        // and for free-with-registration articles when the user has limited
                        // access.
                        HubSecondaryElement(
                            imageUrl = articleBase.imagenUrl ?: "",
                            fallbackUrl = articleBase.it,
                            title = articleBase.titulo ?: "",
                            summary = articleBase.resumen ?: "",
                            category = articleBase.categoria ?: "",
                            categoryColor = textColor ?: (0xFFFFFFFF).toInt(),
                            categoryBackground = color,
                            timeOfPublication = articleBase.fechaPub ?: "",
                            showVideoIcon = articleBase.disableAccesoryMultimedia,
                            showBadge = !articleBase.disableVelo,
                            commentCount = articleBase.totalComentarios?.toIntOrNull() ?: 0,
                            showSummary = highlight || (
                                    articleBase.hubInfo?.pos == bigHubPos
                                    && articleBase.hubInfo?.styleId?.toDesign() == Design.PHOTO_NOTE),
                            highlighted = !isInRail && highlight,
                            showAccentBar = articleBase.totalVideos > 0,
                            contentType = articleBase.tipo.toContentType(),
                            libreAcceso = articleBase.isLibre() && userLevel == AccessStatus.NO_ACCESS
                                    || articleBase.isLibreReg() && userLevel == AccessStatus.LIMITED_ACCESS,
                            showBorder = isInRail,
                            onClick = {
                                onAction(FeedArticleAction.ClickHubSecondaryElement(articleBase.id))
                            },
                            onClickPleca = {
                                onAction(FeedArticleAction.ClickHubSecondaryPleca(articleBase.grVideo?.feedUrl))
                            },
                            modifier = modifier
                        )

                        // The impression hit fires once per distinct impresionHitUrl while the
                        // item stays composed. Leaving composition and coming back fires it again.
                        articleBase.impresionHitUrl?.let {
                            LaunchedEffect(it) {
                                onAction(
                                    FeedArticleAction.HitImpressionSecondaryElement(
                                        articleBase.impresionHitUrl ?: ""
                                    )
                                )
                            }
                        }
                    }

                    // Inside a rail the compact element is used, and isEven chooses its
                    // highlighted look, with null counting as false. Outside a rail, clicking the
                    // avatar sends the opinion feed url, or an empty string when the article is
                    // not an ArticuloOpinion.
                    Design.OPINION_ELEMENT -> {
                        if (isInRail) {
                            HubOpinionElementInRail(
                                imageUrl = articleBase.imagenUrl ?: "",
                                isHighlighted = (isEven ?: false),
                                author = articleBase.autor ?: "",
                                title = articleBase.titulo ?: "",
                                summary = articleBase.resumen ?: "",
                                onClick = {
                                    onAction(FeedArticleAction.ClickHubOpinionElement(articleBase.id))
                                },
                                modifier = modifier
                            )
                        } else {
                            HubOpinionElement(
                                imageUrl = articleBase.imagenUrl ?: "",
                                author = articleBase.autor ?: "",
                                dateOfPublication = articleBase.fechaHora ?: "",
                                title = articleBase.titulo ?: "",
                                summary = articleBase.resumen ?: "",
                                onClick = {
                                    onAction(
                                        FeedArticleAction.ClickHubOpinionElement(
                                            articleBase.id
                                        )
                                    )
                                },
                                onClickAvatar = {
                                    val cast = articleBase as? ArticuloOpinion
                                    onAction(
                                        FeedArticleAction.ClickHubOpinionElementAvatar(
                                            cast?.feedUrl ?: ""
                                        )
                                    )
                                },
                                modifier = modifier
                            )
                        }

                        // Opinion impressions fire for both the rail and standalone layouts, once
                        // per distinct url while composed.
                        articleBase.impresionHitUrl?.let {
                            LaunchedEffect(it) {
                                onAction(
                                    FeedArticleAction.HitImpressionOpinionElement(
                                        articleBase.impresionHitUrl ?: ""
                                    )
                                )
                            }
                        }
                    }

                    // The standalone TV video element. Its click carries only the article id, with
                    // no rail id.
                    Design.VIDEO_TV -> {
                        HubVideoTv(
                            imageUrl = articleBase.imagenUrl ?: "",
                            id = articleBase.it,
                            title = articleBase.titulo ?: "",
                            summary = articleBase.resumen ?: "",
                            dateOfPublication = articleBase.fechaPub ?: "",
                            onClick = {
                                onAction(
                                    FeedArticleAction.ClickHubVideoTv(
                                        articleBase.id
                                    )
                                )
                            },
                            modifier = modifier
                        )

                        articleBase.impresionHitUrl?.let {
                            LaunchedEffect(it) {
                                onAction(
                                    FeedArticleAction.HitImpressionVideoTv(
                                        articleBase.impresionHitUrl ?: ""
                                    )
                                )
                            }
                        }
                    }

                    // Cartoons report clicks but send no impression hit.
                    Design.SECONDARY_ELEMENT_CARTOON -> {
                        HubSecondaryElementCartoon(
                            imageUrl = articleBase.imagenUrl ?: "",
                            imageAlt = articleBase.it,
                            title = articleBase.titulo ?: "",
                            onClick = {
                                onAction(FeedArticleAction.ClickHubSecondaryElementCartoon(articleBase.id))
                            },
                            modifier = modifier,
                            dateOfPublication = articleBase.fechaPub ?: ""
                        )
                    }

                    // The main element's defaults differ from the secondary one: the category
                    // color is black and the accent white when hubInfo has none. highlight is
                    // passed as isFeatured whether or not the item is in a rail.
                    Design.MAIN_ELEMENT -> {
                        val color = articleBase.hubInfo?.color?.tryToColorInt()
                        val textColor = articleBase.hubInfo?.textColor?.tryToColorInt()
                        HubMainElement(
                            imageUrl = articleBase.imagenUrl ?: "",
                            placeholderUrl = articleBase.it,
                            title = articleBase.titulo ?: "",
                            summary = articleBase.resumen ?: "",
                            category = articleBase.categoria ?: "",
                            timeOfPublication = articleBase.fechaPub ?: "",
                            comments = articleBase.totalComentarios?.toIntOrNull() ?: 0,
                            contentType = articleBase.tipo.toContentType(),
                            videoEnabled = articleBase.disableAccesoryMultimedia,
                            isVisible = !articleBase.disableVelo,
                            showDivider = articleBase.totalVideos > 0,
                            isFreeAccess = articleBase.isLibre() && userLevel == AccessStatus.NO_ACCESS
                                    || articleBase.isLibreReg() && userLevel == AccessStatus.LIMITED_ACCESS,
                            categoryColor = color ?: (0xFF000000).toInt(),
                            accentColor = textColor ?: (0xFFFFFFFF).toInt(),
                            isFeatured = highlight,
                            onClick = {
                                onAction(FeedArticleAction.ClickHubMainElement(articleBase.id))
                            },
                            modifier = modifier
                        )
                    }

                    // The opinion cover converts the whole article to its UI model instead of
                    // passing single fields.
                    Design.OPINION_COVER -> {
                        HubOpinionCover(
                            article = articleBase.toOpinionArticleUi(),
                            onClick = {
                                onAction(FeedArticleAction.ClickHubOpinionCover(articleBase.id))
                            },
                            modifier = modifier
                        )
                    }

                    // The opinion header shows the article title as the author name. It has no
                    // click action.
                    Design.OPINION_HEADER -> {
                        HubOpinionHeader(
                            author = articleBase.titulo ?: "",
                            imageUrl = articleBase.imagenUrl ?: "",
                            modifier = modifier
                        )
                    }

                    // All three rail designs share one component and one click mapping.
                    Design.RAIL,
                    Design.RAIL_CXENSE,
                    Design.RAIL_WIDGET_CXENSE ->  {
                        // This is a safe cast, so an article that is not an ArticuloRiel still
                        // draws. It gets a black background, white header text, border color 0 and
                        // no children.
                        val hubRail = articleBase as? ArticuloRiel
                        val color = hubRail?.hubInfo?.color?.tryToColorInt()
                        val textColor = hubRail?.hubInfo?.textColor?.tryToColorInt()
                        val borderColor = hubRail?.hubInfo?.borderColor?.tryToColorInt()
                        HubRail(
                            columns = columns,
                            title = articleBase.titulo ?: "",
                            backgroundColorArgb = color ?: (0xFF000000).toInt(),
                            headerContentColorArgb = textColor ?: (0xFFFFFFFF).toInt(),
                            borderColorArgb = borderColor ?: 0,
                            showAddButton = articleBase.grVideo?.feedUrl != null,
                            articles = hubRail?.childs ?: emptyList(),
                            onClickArticle = { i ->
                                when (hubRail?.childs?.getOrNull(i)?.hubInfo?.styleId?.toDesign()) {
                                    // The design is read from the child at index i through
                                    // getOrNull. A branch here is only reached after hubRail, its
                                    // childs and index i were all found, which the !! lookups rely
                                    // on. Each action carries the child id and the rail id, and a
                                    // null design sends nothing.
                                    Design.SECONDARY_ELEMENT, Design.CXENSE_ELEMENT -> {
                                        onAction(
                                            FeedArticleAction.ClickHubSecondaryElement(
                                                hubRail!!.childs!![i].id, hubRail.id
                                            )
                                        )
                                    }

                                    Design.OPINION_ELEMENT -> {
                                        onAction(
                                            FeedArticleAction.ClickHubOpinionElement(
                                                hubRail!!.childs!![i].id, hubRail.id
                                            )
                                        )
                                    }

                                    Design.VIDEO_TV_PROGRAM -> {
                                        onAction(
                                            FeedArticleAction.ClickHubVideoTvProgram(
                                                hubRail!!.childs!![i].id, hubRail.id
                                            )
                                        )
                                    }

                                    Design.VIDEO_TV -> {
                                        onAction(
                                            FeedArticleAction.ClickHubVideoTv(
                                                hubRail!!.childs!![i].id, hubRail.id
                                            )
                                        )
                                    }

                                    Design.SECONDARY_ELEMENT_CARTOON -> {
                                        onAction(
                                            FeedArticleAction.ClickHubSecondaryElementCartoon(
                                                hubRail!!.childs!![i].id, hubRail.id
                                            )
                                        )
                                    }

                                    else -> {}
                                }
                            },
                            onClickHeader = {
                                onAction(
                                    FeedArticleAction.ClickHubRailHeader(
                                        articleBase.grVideo?.feedUrl ?: ""
                                    )
                                )
                            },
                            onClickPleca = { plecaId ->
                                if (!plecaId.isNullOrBlank()){
                                    // Pleca clicks with a null or blank id are dropped. Otherwise
                                    // the id is sent as the feed url together with the rail id.
                                    onAction(
                                        FeedArticleAction.ClickHubVideoTvProgramPleca(
                                            railId = articleBase.id,
                                            feedUrl = plecaId
                                        )
                                    )
                                }
                            },
                            userLevel = userLevel,

                            modifier = modifier
                        )

                        // Rail impressions fire once per distinct impresionHitUrl while the rail
                        // is composed.
                        articleBase.impresionHitUrl?.let {
                            LaunchedEffect(it) {
                                onAction(
                                    FeedArticleAction.HitImpressionRail(
                                        articleBase.impresionHitUrl ?: ""
                                    )
                                )
                            }
                        }
                    }

                    // This is a safe cast: when the article is not an ArticuloHeader, the image
                    // and logo urls are empty and a header click sends an empty feed url. A pleca
                    // click sends an action only when the pleca has a pack.
                    Design.HEADER -> {
                        val header = articleBase as? ArticuloHeader
                        HubHeader(
                            imageUrl = header?.headerUrl ?: "",
                            fallbackUrl = header?.it,
                            logoUrl = header?.logoUrl ?: "",
                            onClick = {
                                onAction(FeedArticleAction.ClickHubHeader(header?.grVideo?.feedUrl ?: ""))
                            },
                            plecaOnClick = {
                                it.pack?.let { plecaPack ->
                                    onAction(FeedArticleAction.ClickPlecaCineguia(plecaPack))
                                }
                            }
                        )
                    }

                    // One column uses the list layout and wider grids use the grid layout.
                    // BREAKING_MOURNFUL below differs only in its dark flag.
                    Design.BREAKING_NEWS -> {
                        if (columns == 1) {
                            HubBreakingNewsList(
                                imageUrl = articleBase.imagenUrl ?: "",
                                id = articleBase.it,
                                title = articleBase.titulo ?: "",
                                category = articleBase.categoria ?: "",
                                timeOfPublication = articleBase.fechaPub ?: "",
                                commentCount = articleBase.totalComentarios?.toIntOrNull() ?: 0,
                                showVideoBadge = articleBase.totalVideos > 0,
                                contentType = articleBase.tipo.toContentType(),
                                isDark = false,
                                onClick = {
                                    onAction(FeedArticleAction.ClickHubBreakingNews(articleBase.id))
                                },
                                modifier = modifier
                            )
                        } else {
                            HubBreakingNewsGrid(
                                imageUrl = articleBase.imagenUrl ?: "",
                                imageAlt = articleBase.it,
                                title = articleBase.titulo ?: "",
                                summary = articleBase.resumen ?: "",
                                category = articleBase.categoria ?: "",
                                timeOfPublication = articleBase.fechaPub ?: "",
                                commentCount = articleBase.totalComentarios?.toIntOrNull() ?: 0,
                                hasVideo = articleBase.totalVideos > 0,
                                contentType = articleBase.tipo.toContentType(),
                                isDarkTheme = false,
                                onClick = {
                                    onAction(FeedArticleAction.ClickHubBreakingNews(articleBase.id))
                                },
                                modifier = modifier
                            )
                        }
                    }

                    // The same layouts as BREAKING_NEWS with the dark variant, sending the same
                    // click action.
                    Design.BREAKING_MOURNFUL -> {
                        if (columns == 1) {
                            HubBreakingNewsList(
                                imageUrl = articleBase.imagenUrl ?: "",
                                id = articleBase.it,
                                title = articleBase.titulo ?: "",
                                category = articleBase.categoria ?: "",
                                timeOfPublication = articleBase.fechaPub ?: "",
                                commentCount = articleBase.totalComentarios?.toIntOrNull() ?: 0,
                                showVideoBadge = articleBase.totalVideos > 0,
                                contentType = articleBase.tipo.toContentType(),
                                isDark = true,
                                onClick = {
                                    onAction(FeedArticleAction.ClickHubBreakingNews(articleBase.id))
                                },
                                modifier = modifier
                            )
                        } else {
                            HubBreakingNewsGrid(
                                imageUrl = articleBase.imagenUrl ?: "",
                                imageAlt = articleBase.it,
                                title = articleBase.titulo ?: "",
                                summary = articleBase.resumen ?: "",
                                category = articleBase.categoria ?: "",
                                timeOfPublication = articleBase.fechaPub ?: "",
                                commentCount = articleBase.totalComentarios?.toIntOrNull() ?: 0,
                                hasVideo = articleBase.totalVideos > 0,
                                contentType = articleBase.tipo.toContentType(),
                                isDarkTheme = true,
                                onClick = {
                                    onAction(FeedArticleAction.ClickHubBreakingNews(articleBase.id))
                                },
                                modifier = modifier
                            )
                        }
                    }

                    // Sliders are chosen here by hubInfo design, not by content type.
                    Design.SLIDER -> {

                        // A SLIDER article must be an ArticuloRiel. Colors come from the flex
                        // style with styleId 2 first and from hubInfo second. Only the header
                        // color has a default (white); the others may stay null.
                        val riel = (articleBase as ArticuloRiel)
                        val stylesNeeded = flexStyles.firstOrNull { it.styleId == 2 }

                        val componentHeaderSlider =
                            stylesNeeded?.headerTextColor?.tryToColorInt()
                                ?: articleBase.hubInfo?.headerContentColor?.tryToColorInt()

                        val componentAuthorSlider =
                            stylesNeeded?.authorTextColor?.tryToColorInt()
                                ?: articleBase.hubInfo?.authorContentColor?.tryToColorInt()

                        val componentColumnSlider =
                            stylesNeeded?.columnTextColor?.tryToColorInt()
                                ?: articleBase.hubInfo?.columnContentColor?.tryToColorInt()

                        val componentTitleSlider =
                            stylesNeeded?.titleTextColor?.tryToColorInt()
                                ?: articleBase.hubInfo?.titleContentColor?.tryToColorInt()

                        val componentSummarySlider =
                            stylesNeeded?.summaryTextColor?.tryToColorInt()
                                ?: articleBase.hubInfo?.summaryContentColor?.tryToColorInt()

                        val headerText = articleBase.titulo ?: ""

                        // The rail children are converted to slider data, with the article title
                        // as the slider header.
                        val opinionSliderData = riel.childs.asOpinionSlider(headerText)

                        // A click sends the value the slider reports as id, together with the rail
                        // id.
                        HubSliderOpinion(
                            modifier = modifier,
                            titleColorArgb = componentHeaderSlider ?: (0xFFFFFFFF).toInt(),
                            authorColorArgb = componentAuthorSlider,
                            titleContentColorArgb = componentTitleSlider,
                            columnColorArgb = componentColumnSlider,
                            summaryColorArgb = componentSummarySlider,
                            opinionSliderData = opinionSliderData,
                            onClick = { i ->
                                onAction(
                                    FeedArticleAction.ClickHubOpinionFromSliderElement(
                                        id = i,
                                        railId = riel.id
                                    )
                                )
                            }
                        )
                    }

                    else -> {
                        // VIDEO_TV_PROGRAM outside a rail is drawn as the main video element
                        if (design == Design.VIDEO_TV_MAIN || design == Design.VIDEO_TV_PROGRAM && !isInRail) {
                            // VIDEO_TV_MAIN, and VIDEO_TV_PROGRAM outside a rail, read their
                            // colors from an ArticuloVideo. Any other article type leaves them
                            // null, so the defaults apply.
                            val currentItem = articleBase as? ArticuloVideo
                            // The border color is passed as color, and is black when missing.
                            // hubInfo.color is passed as categoryColor with no default.
                            val color = currentItem?.hubInfo?.borderColor?.tryToColorInt()

                            // The raw string is compared, so only exactly "#ffffff" hides the
                            // pleca. "#FFFFFF", or a null from a missing hubInfo or a non-video
                            // article, leaves it shown.
                            val showBorder =
                                (articleBase as? ArticuloVideo)?.hubInfo?.borderColor != "#ffffff"

                            val border =
                                currentItem?.hubInfo?.color?.tryToColorInt()

                            val textColor =
                                currentItem?.hubInfo?.textColor?.tryToColorInt()

                            HubVideoTvMain(
                                imageUrl = articleBase.imagenUrl ?: "",
                                thumbnailUrl = articleBase.it,
                                title = articleBase.titulo ?: "",
                                summary = articleBase.resumen ?: "",
                                dateOfPublication = articleBase.fechaPub ?: "",
                                showVideoIcon = articleBase.disableAccesoryMultimedia,
                                showSummary = !articleBase.disableVelo,
                                isFeatured = highlight,
                                color = color ?: (0xFF000000).toInt(),
                                categoryColor = border,
                                textColor = textColor ?: (0xFFFFFFFF).toInt(),
                                showPleca = showBorder,
                                onClick = { onAction(FeedArticleAction.ClickHubVideoTvMain(articleBase.id)) },
                                onCategoryClick = {
                                   articleBase.grVideo?.feedUrl?.let {
                                       // A category click sends an action only when the article
                                       // has a feed url. The rail id is null because this item is
                                       // not inside a rail.
                                       onAction(FeedArticleAction.ClickHubVideoTvProgramPleca(railId = null, feedUrl = it))
                                   }
                                },
                                category = articleBase.categoria ?: ""
                            )

                            // Main video impressions fire once per distinct url while the item is
                            // composed.
                            articleBase.impresionHitUrl?.let {
                                LaunchedEffect(it) {
                                    onAction(
                                        FeedArticleAction.HitImpressionVideoTvMain(
                                            articleBase.impresionHitUrl ?: ""
                                        )
                                    )
                                }
                            }
                        } else if (design == Design.VIDEO_TV_PROGRAM) {
                            // A VIDEO_TV_PROGRAM inside a rail gets the compact program layout,
                            // with a black background and white category text by default.
                            val color = articleBase.hubInfo?.color?.tryToColorInt()
                            val textColor = articleBase.hubInfo?.textColor?.tryToColorInt()
                            HubVideoTvProgram(
                                imageUrl = articleBase.imagenUrl ?: "",
                                imageKey = articleBase.it,
                                title = articleBase.titulo ?: "",
                                category = articleBase.categoria ?: "",
                                dateOfPublication = articleBase.fechaPub ?: "",
                                backgroundColor = color ?: (0xFF000000).toInt(),
                                categoryColor = textColor ?: (0xFFFFFFFF).toInt(),
                                onClick = {
                                    onAction(FeedArticleAction.ClickHubVideoTvProgram(articleBase.id))
                                },
                                onSectionClick = {
                                    articleBase.grVideo?.feedUrl?.let {
                                        // Section clicks, like the add icon below, depend on the
                                        // feed url. A null url sends nothing.
                                        onAction(FeedArticleAction.ClickHubVideoTvProgramPleca(railId = null, feedUrl = it))
                                    }
                                },
                                showAddIcon = !articleBase.grVideo?.feedUrl.isNullOrBlank(),

                                modifier = modifier,
                                type = articleBase.tipo.toContentType()
                            )

                            // Program impressions fire once per distinct url while the item is
                            // composed.
                            articleBase.impresionHitUrl?.let {
                                LaunchedEffect(it) {
                                    onAction(
                                        FeedArticleAction.HitImpressionVideoTvProgram(
                                            articleBase.impresionHitUrl ?: ""
                                        )
                                    )
                                }
                            }
                        } else {
                            // An unknown or missing design is logged as an error and drawn as an
                            // empty box with a cyan border that fills the cell.
                            Log.e("FeedArticle","Hay un tipo de diseño no conocido $design")
                            Box(Modifier.fillMaxSize().border(2.dp, Color.Cyan))
                        }
                    }
                }
            }
        }
    })
}

/**
 * Builds the item for one child inside a star block: 1x1, position 0, with every flag false,
 * including isSliderReels, which keeps its default. type selects the component: 1 for primary, 2
 * for secondary, 3 for a grid item, and anything else draws nothing. The caption flag passed to ui
 * is ignored. Clicks call onAction with the child's id and its hubInfo styleId, which is null when
 * hubInfo is missing.
 */
@Composable
fun ArticuloBase.toStarBlockArticle(
    type: Int,
    contentType: ContentType,
    columns: Int,
    typeTipoFormatoFlex: Int,
    size: Int,
    isMain: Boolean,
    sectionColorArgb: Int?,
    dateColorArgb: Int?,
    dateBackgroundColorArgb: Int?,
    titleColorArgb: Int?,
    summaryColorArgb: Int?,
    onAction: (Int, Int?) -> Unit
): FeedArticle {
    val articleBase = this
    return FeedArticle(
        ySpan = 1,
        xSpan = 1,
        position = 0,
        typeFormatFlex = typeTipoFormatoFlex,
        isAd = false,
        isStarBlock = false,
        isBig = false,
        isSlider = false,
        ui = { _, modifier ->
            when (type) {
                1 -> {
                    // The primary item gets the item count, the main flag and the flex image list
                    // (empty when missing). Its subtitle is passed through and may be null.
                    HubStarBlockPrimary(
                        columns = columns,
                        itemsSize = size,
                        isMain = isMain,
                        contentType = contentType,
                        disableAccesoryMultimedia = articleBase.disableAccesoryMultimedia,
                        ratio = articleBase.it,
                        imageUrl = articleBase.imagenUrl ?: "",
                        imagenesUrlList = articleBase.imagenesUrlFlex ?: emptyList(),
                        title = articleBase.titulo ?: "",
                        modifier = modifier,
                        subtitle = articleBase.resumen,
                        category = articleBase.categoria ?: "",
                        timeOfPublication = articleBase.fechaPub ?: "",
                        categoryColor = sectionColorArgb,
                        dateColor = dateColorArgb,
                        backgroundColor = dateBackgroundColorArgb,
                        subtitleColor = summaryColorArgb,
                        titleColor = titleColorArgb,
                        onClick = {
                            onAction(articleBase.id, articleBase.hubInfo?.styleId)
                        }
                    )
                }

                2 -> {
                    // size 4 or more switches the secondary item to its wide form. The date
                    // background color is passed as its own parameter here.
                    HubStarBlockSecondary(
                        columns = columns,
                        contentType = contentType,
                        wide = size >= 4,
                        imageUrl = articleBase.imagenUrl ?: "",
                        imageFormat = articleBase.it,
                        title = articleBase.titulo ?: "",
                        category = articleBase.categoria ?: "",
                        timeOfPublication = articleBase.fechaPub ?: "",
                        categoryColor = sectionColorArgb,
                        dateColor = dateColorArgb,
                        dateBackgroundColor = dateBackgroundColorArgb,
                        titleColor = titleColorArgb,
                        onClick = {
                            onAction(articleBase.id, articleBase.hubInfo?.styleId)
                        },
                        modifier = modifier
                    )
                }

                3 -> {
                    // size 4 or more highlights the grid item. The colors map as section to
                    // primary, date to secondary and date background to description, and mode
                    // falls back to an empty string.
                    HubStarBlockGridItem(
                        modifier = modifier,
                        columns = columns,
                        imageUrl = articleBase.imagenUrl ?: "",
                        mode = articleBase.it ?: "",
                        title = articleBase.titulo ?: "",
                        contentType = contentType,
                        isHighlighted = size >= 4,
                        category = articleBase.categoria ?: "",
                        timeOfPublication = articleBase.fechaPub ?: "",
                        primaryColor = sectionColorArgb,
                        secondaryColor = dateColorArgb,
                        descriptionColor = dateBackgroundColorArgb,
                        titleColor = titleColorArgb,
                        onClick = {
                            onAction(articleBase.id, articleBase.hubInfo?.styleId)
                        }
                    )
                }

                else -> {}
            }
        })
}

/***
 * Use only to convert feed and includs logic fot header
 * If you what to adapt each article use [toFeedArticle]
 */
@Composable
fun List<ArticuloBase>.toFeedArticles(
    columns: Int,
    adapterConfig: AdapterConfig?,
    articlesString: String?,
    userLevel: AccessStatus,
    header: Header?,
    flexStyles: List<FlexStyle> = emptyList(),
    reelsMap: Map<String, Reels?>,
    onAction: (FeedArticleAction) -> Unit
): List<FeedArticle> {
    // The first article that is not an ad is the candidate for the big slot. Ads are skipped by
    // comparing tipo with TIPO_ANUNCIO.
    val bigHubItem = firstOrNull { it.tipo != ArticuloBase.TIPO_ANUNCIO }
    // Every article is mapped with the same columns, styles, access level and callbacks.
    // toMutableList lets the header be inserted afterwards.
    val mappedArticles = map {
        it.toFeedArticle(
            columns,
            flexStyles = flexStyles,
            userLevel = userLevel,
            adapterConfig = adapterConfig,
            reelsMap = reelsMap,
            articlesString = articlesString,
            bigHubPos = when {
                // bigHubPos is the candidate's pos only when the candidate is a PHOTO_NOTE;
                // otherwise it is -1. For example, if the first non-ad item is a PHOTO_NOTE at pos
                // 3, every article whose pos is 3 and whose design is PHOTO_NOTE is marked big.
                bigHubItem?.hubInfo?.styleId.toDesign() == Design.PHOTO_NOTE && bigHubItem != null ->
                    bigHubItem.hubInfo?.pos ?: -1

                else -> -1
            }, onAction = onAction
        )
    }.toMutableList()
    // A header is added when either the background url or the logo url is non-blank. A null header
    // adds nothing.
    val hasHeader = !header?.bkgUrl.isNullOrBlank() || !header?.logoUrl.isNullOrBlank()
    if (hasHeader) {
        // The header is inserted at index 0 with position 1 and spans all columns. sortedBy is
        // stable, so the header stays ahead of articles that also have position 1, but behind any
        // with position 0 or -1.
        mappedArticles.add(
            0, FeedArticle(
                xSpan = columns, ySpan = 1, position = 1,
                isAd = false, isStarBlock = false, isBig = false, isSlider = false,
                ui = { _, _ ->
                    HubHeader(
                        imageUrl = header?.bkgUrl ?: "",
                        fallbackUrl = null,
                        logoUrl = header?.logoUrl ?: "",
                        html = header?.description,
                        onClick = {},
                        plecaOnClick = {
                            it.pack?.let { plecaPack ->
                                onAction(FeedArticleAction.ClickPlecaCineguia(plecaPack))
                            }
                        },
                        cineGuia = adapterConfig?.plecasCineguia?.firstOrNull {
                            // The cineguia entry is picked by comparing its id, as text, with the
                            // header's sectionId. An entry with id 0 never matches.
                            it.id != 0 && it.id.toString() == header?.sectionId
                        }
                    )
                })
        )
    }
    // Positions are only renumbered when the header was inserted
    val articleWithPosition = mappedArticles.sortedBy { it.position }
        .mapIndexed { index, article ->
            if (hasHeader) article.copy(position = index + 1) else article.copy()
        }

    // Without a header the list is only sorted, and each article keeps its own position. With a
    // header, for example, articles at 1, 2 and 5 plus the header become positions 1 to 4 with the
    // header first.
    return articleWithPosition
}

/**
 * Maps the articles of an opinion cover. Each one goes through toFeedArticle with isOpinionCover,
 * so its position moves up by one. Then an author header at position 1 is put first, and the whole
 * list is sorted and renumbered from 1. All other toFeedArticle options keep their defaults, such
 * as userLevel NO_ACCESS, no flex styles and bigHubPos -1.
 */
@Composable
fun List<ArticuloBase>.toFeedArticlesOpinionCover(
    columns: Int,
    author: String,
    imageUrl: String,
    adapterConfig: AdapterConfig?,
    reelsMap: Map<String, Reels?>,
    onAction: (FeedArticleAction) -> Unit
): List<FeedArticle> {
    val mappedArticles = map {
        it.toFeedArticle(
            columns = columns,
            isOpinionCover = true,
            adapterConfig = adapterConfig,
            reelsMap = reelsMap,
            onAction = onAction
        )
    }.toMutableList()
    // The author header spans every column and shows the given author name and image. It has no
    // click action.
    val headerItem = FeedArticle(xSpan = columns, ySpan = 1, position = 1,
        isAd = false, isStarBlock = false, isBig = false, isSlider = false,
        ui = { _, _ ->
            HubOpinionHeader(
                author = author,
                imageUrl = imageUrl
            )
        }
    )

    mappedArticles.add(0, headerItem)

    // For example, articles at 1 and 3 were shifted to 2 and 4; with the header at 1 the result is
    // the header at 1, then 2 and 3. An article whose position fell back to -1 was shifted to 0,
    // so it still sorts ahead of the header.
    val articleWithPosition = mappedArticles.sortedBy { it.position }
        .mapIndexed { index, article -> article.copy(position = index + 1) }

    return articleWithPosition
}
