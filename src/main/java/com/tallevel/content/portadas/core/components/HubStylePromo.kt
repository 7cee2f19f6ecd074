/*
 * Renders one ad cell of a hub grid as a Compose composable that hosts classic Android views. It
 * picks a size ratio from the ad's hub info according to the column count, turns window and
 * constraint sizes into a pixel width, a height state and the numbers passed to the URL processor,
 * then builds the ad URL. A non-null config of type 1 or with placements goes to an
 * AdvertisementNexus view; everything else goes to a legacy Advertisement view; each path has a
 * one-column and a multi-column variant. In every variant a placeholder image sits under the ad
 * and a listener receives the shared height state, while lifecycle resume and pause are forwarded
 * to whichever nexus was created.
 */
package com.tallevel.content.portadas.core.components

import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.tallevel.content.domain.articles.Anuncio
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.ads.Advertisement
import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.findActivity
import com.tallevel.ui.R
import java.util.HashMap
import kotlin.math.roundToInt

/**
 * Being static, a new provided value recomposes the whole provided subtree, and reading it with no
 * provider throws at that first read instead of falling back to a default.
 */
val LocalPromoUrlProcessor = staticCompositionLocalOf<PromoUrlProcessor> {
    throw IllegalStateException("PromoUrlProcessor not provided")
}

/**
 * Same contract as the URL processor local: reading it without a provider throws
 * IllegalStateException.
 */
val LocalWebViewClientFactory = staticCompositionLocalOf<WebViewClientFactory> {
    throw IllegalStateException("PromoWebViewClientFactory not provided")
}

/**
 * The cell's width comes from the window width divided by columns, times xSpan, times 1 or 0.75
 * depending on useAllWidth; webViewClientFactory and urlProcessor are taken as parameters here,
 * not read from the composition locals.
 */
@Composable
fun HubStylePromo(
    ad: Anuncio,
    modifier: Modifier = Modifier,
    xSpan: Int = 1,
    columns: Int,
    useAllWidth: Boolean,
    enableWsAds: Boolean = false,
    adOpenExBrowser: Boolean = true,
    sectionName: String? = null,
    ignoreDomains: String? = null,
    keywords: HashMap<String, String>? = null,
    webViewClientFactory: WebViewClientFactory,
    urlProcessor: PromoUrlProcessor
) {
    // The BoxWithConstraints scope supplies the maxWidth and maxHeight used by the multi-column
    // paths, and animateContentSize animates the cell when the height state changes.
    BoxWithConstraints(modifier = modifier.fillMaxSize().animateContentSize()) {
        var isInitialized by remember { mutableStateOf(false) }
        val context = LocalContext.current
        val density = LocalDensity.current
        // This can be null; every ad factory below falls back to the plain context with activity
        // ?: context.
        val activity = context.findActivity()

        // One column maps to compactSize, two to regularSize, three or four to bigSize, and any
        // other count, including 0 or 5, maps to compactSize; a null hubInfo gives null.
        val hubSize =
            when (columns) {
                1 -> ad.hubInfo?.compactSize
                2 -> ad.hubInfo?.regularSize
                3, 4 -> ad.hubInfo?.bigSize
                else -> ad.hubInfo?.compactSize
            }

        // Remembered with no keys, so the client is created once per composition instance and a
        // different factory passed later is ignored.
        val webviewClient = remember {
            webViewClientFactory.createWebViewClient(context)
        }

        // This is the whole window's width in pixels, not the BoxWithConstraints bound; the
        // division below is integer division before the float multiply, e.g. 1080 / 2 = 540, times
        // span 1 and 0.75, gives 405.0 and rounds to 405.
        val maxWidth = LocalWindowInfo.current.containerSize.width
        val widthPercentage = if (useAllWidth) 1f else 0.75f
        val calculatedWidth = (maxWidth / columns) * xSpan * widthPercentage
        val width = calculatedWidth.roundToInt()
        // Computed only on first composition from that first width and ratio; later width changes
        // do not recompute it, but listeners that receive this state can change it. Example: a
        // 300x250 size with width 405 gives 250 / 300 * 405 = 337.5, which rounds to 338; a null
        // size or zero width gives 0.
        val height = remember {
            mutableIntStateOf(
                if (hubSize != null && hubSize.width != 0) {
                    (hubSize.height.toFloat() / hubSize.width * width).roundToInt()
                } else {
                    0
                }
            )
        }

        // Divisor used by getItemHeight and getItemWidth to scale the pixel sizes for the
        // one-column URL.
        val densidad = Screen.getDensidad(context).toDouble()
        ad.hubInfo?.borderColor

        // One column uses the compact-size ratio scaled by density; more columns use the
        // constraint's maxHeight, already in dp, truncated to an Int.
        val heightInPixController =
            if (columns == 1) {
                getItemHeight(ad, width, height.intValue, densidad)
            } else {
                maxHeight.value.toInt()
            }

        // The explicit this is needed because the local val maxWidth above, in window pixels,
        // shadows the BoxWithConstraints maxWidth in dp.
        val widthInPixController =
            if (columns == 1) {
                getItemWidth(width, densidad)
            } else {
                this.maxWidth.value.toInt()
            }

        // Keyed only on the width value, so a change in height, section name or ad URL alone does
        // not rebuild the URL. When the height is 0 it becomes 66% of the width, e.g. 360 gives
        // 237.6, which rounds to 238.
        val url =
            remember(widthInPixController) {
                urlProcessor.processAdUrl(
                    context,
                    ad.url ?: "",
                    widthInPixController,
                    if (heightInPixController == 0) {
                        (widthInPixController * 0.66).roundToInt()
                    } else {
                        heightInPixController
                    },
                    sectionName ?: ""
                )
            }

        // Not remembered, so this second processing step runs again on every recomposition.
        val advertisementUrl = urlProcessor.processPromoUrl(context, url)

        // apply mutates the AdConfig object that ad holds, so the flag stays on ad.adConfig; it is
        // true only when the span covers every column, and the whole value is null when ad has no
        // config.
        val adConfig = ad.adConfig?.apply { isUseAllWidth = (xSpan == columns) }

        // Only type 1 configs with placements and WS ads disabled are changed; they open the
        // external browser when either the caller asks or adBrowseOut is 1. These writes also go
        // to the shared config and repeat on every recomposition.
        if (adConfig?.adType == 1) {
            if (adConfig.hasPlacements()) {
                if (!enableWsAds) {
                    adConfig.openExBrowser = adOpenExBrowser || adConfig.adBrowseOut == 1
                    adConfig.useRandomDelay = true
                }
            }
        }

        // Variables para el manejo del ciclo de vida del ad
        val adNexus = remember { mutableStateOf<AdvertisementNexus?>(null) }
        LaunchedEffect(Unit) {
            isInitialized = context.findActivity() != null
        }

        // Observer para el ciclo de vida del ad
        LifecycleResumeEffect(Unit) {
            // adNexus is set by whichever nexus factory runs, so these resume and pause calls
            // reach that instance. They do nothing while it is null.
            adNexus.value?.activityOnResume()
            // This runs on pause and also when the cell leaves composition, so a live nexus is
            // paused in both cases.
            onPauseOrDispose {
                adNexus.value?.activityOnPause()
            }
        }

        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // && binds tighter than ||, so this is true for any non-null config that is type 1 or
            // has placements; a null config always takes the legacy branch.
            if (adConfig != null && adConfig.adType == 1 || adConfig != null && adConfig.hasPlacements()) {
                // Here the nexus view gets a fixed width and height converted from pixels to dp.
                if (columns == 1) {
                    // The factory runs once per AndroidView, so width, height.intValue and
                    // adConfig are captured as they were at creation.
                    AndroidView(
                        factory = { ctx ->
                            Log.d("HubStylePromo", "Se construye anuncio tipo nexus | $columns columna")

                            val layout =
                                RelativeLayout(ctx).apply {
                                    // RelativeLayout stacks children in the order they are added,
                                    // so the placeholder added first sits beneath the ad view.
                                    layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                                }
                            val imgDummy =
                                ImageView(ctx).apply {
                                    layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                                    setImageResource(R.drawable.dummy)
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                }

                            // Se inicializa AdvertisementNexus ya que su ciclo de vida debe poder controlarse
                            val nexus =
                                AdvertisementNexus.getInstance(activity ?: context, adConfig, customKeywords = keywords)
                            nexus.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                            nexus.setAdvertisementListener(
                                nexusAdListener(
                                    layout,
                                    imgDummy,
                                    width,
                                    height
                                )
                            )
                            adNexus.value = nexus

                            layout.addView(imgDummy)
                            layout.addView(nexus)

                            // Se agrega el indicador del anuncio
                            AdConfig.attachIndicator(
                                adConfig.adType,
                                layout,
                                adConfig
                            )

                            layout
                        },
                        modifier =
                            Modifier
                                .width(with(density) { width.toDp() })
                                .height(with(density) { height.intValue.toDp() })
                    )
                } else {
                    // The multi-column nexus fills the width, and its listener also gets span,
                    // columns, density and the outer constraint scope; inside the inner Box an
                    // unqualified this would be the inner BoxScope, hence this@BoxWithConstraints.
                    AndroidView(
                        factory = { ctx ->
                            Log.d(
                                "HubStylePromo",
                                "Se construye anuncio tipo AppNexus | $columns columnas"
                            )

                            val layout =
                                RelativeLayout(ctx).apply {
                                    layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                                }
                            val imgDummy =
                                ImageView(ctx).apply {
                                    layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                                    setImageResource(R.drawable.dummy)
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                }

                            val nexus =
                                AdvertisementNexus.getInstance(activity ?: context, adConfig, customKeywords = keywords)
                            nexus.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                            nexus.setAdvertisementListener(
                                nexusAdListenerWide(
                                    layout,
                                    imgDummy,
                                    xSpan,
                                    columns,
                                    density,
                                    width,
                                    this@BoxWithConstraints,
                                    height
                                )
                            )
                            adNexus.value = nexus

                            layout.addView(imgDummy)
                            layout.addView(nexus)

                            // Se agrega el indicador del anuncio
                            AdConfig.attachIndicator(
                                adConfig.adType,
                                layout,
                                adConfig
                            )

                            layout
                        },
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(with(density) { height.intValue.toDp() })
                    )
                }
            } else {
                if (columns == 1) {
                    // Legacy one-column cells use fixed pixel layout params taken from the first
                    // width and height, while the Compose modifier fills the width.
                    AndroidView(
                        factory = { ctx ->
                            Log.d(
                                "HubStylePromo",
                                "Se construye anuncio tipo legacy | $columns columna"
                            )

                            val layout =
                                RelativeLayout(ctx).apply {
                                    // Centering keeps the ad and placeholder in the middle when
                                    // the layout is wider than the ad.
                                    layoutParams = ViewGroup.LayoutParams(width, height.intValue)
                                    gravity = Gravity.CENTER
                                }
                            val imgDummy =
                                ImageView(ctx).apply {
                                    layoutParams = ViewGroup.LayoutParams(width, height.intValue)
                                    setImageResource(R.drawable.dummy)
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                }
                            layout.addView(imgDummy)

                            val int =
                                Advertisement
                                    .getInstance(
                                        activity ?: context,
                                        advertisementUrl,
                                        null,
                                        legacyAdListener(
                                            layout,
                                            imgDummy,
                                            width,
                                            height
                                        ),
                                        ignoreDomains ?: "",
                                        ad.addData,
                                        webviewClient
                                    )
                            int.layoutParams = ViewGroup.LayoutParams(width, height.intValue)
                            layout.addView(int)

                            // Se agrega el indicador del anuncio
                            ad.adConfig?.let { adConfig ->
                                AdConfig.attachIndicator(
                                    ad.adType,
                                    layout,
                                    adConfig
                                )
                            }

                            layout
                        },
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(with(LocalDensity.current) { height.intValue.toDp() })
                    )
                } else {
                    // The multi-column legacy layout spans the width at the initial height, and
                    // the ad view inside wraps its content height.
                    AndroidView(
                        factory = { ctx ->
                            Log.d(
                                "HubStylePromo",
                                "Se construye anuncio tipo legacy | $columns columnas"
                            )

                            val layout =
                                RelativeLayout(ctx).apply {
                                    layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, height.intValue)
                                    gravity = Gravity.CENTER
                                }
                            val imgDummy =
                                ImageView(ctx).apply {
                                    layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, height.intValue)
                                    setImageResource(R.drawable.dummy)
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                }

                            val int =
                                Advertisement
                                    .getInstance(
                                        activity ?: context,
                                        advertisementUrl,
                                        null,
                                        legacyWideAdListener(
                                            layout,
                                            imgDummy,
                                            density,
                                            this@BoxWithConstraints,
                                            height
                                        ),
                                        ignoreDomains ?: "",
                                        ad.addData,
                                        webviewClient
                                    )
                                    .apply {
                                        // WRAP_CONTENT lets the ad view size itself to its
                                        // content, while the placeholder stays at the height
                                        // captured at creation.
                                        layoutParams =
                                            ViewGroup.LayoutParams(
                                                MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                            )
                                    }
                            layout.addView(imgDummy)
                            layout.addView(int)

                            // Se agrega el indicador del anuncio
                            ad.adConfig?.let { adConfig ->
                                AdConfig.attachIndicator(
                                    ad.adType,
                                    layout,
                                    adConfig
                                )
                            }

                            layout
                        },
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(with(LocalDensity.current) { height.intValue.toDp() })
                    )
                }
            }
        }
    }
}

// Alto del elemento a partir de la proporción del tamaño compacto del hub
internal fun getItemHeight(
    ad: Anuncio,
    itemWidth: Int,
    itemHeight: Int,
    density: Double
): Int {
    // The log line and the math both use !!, so a null hubInfo or compact size throws inside the
    // try and the method returns 0. Example: compact 300x250, itemWidth 405, density 2.0 gives 250
    // / 300 * 405 = 337.5, then 168.75, which truncates to 168.
    try {
        Log.i(
            "HubStylePromo",
            "Advertisement cell width:" +
                    "${ad.hubInfo?.compactSize?.width}|" +
                    "cell height:${ad.hubInfo?.compactSize?.height!!}|" +
                    "Density:$density",
        )
        // With a compact height of 0 the ratio is skipped and the incoming item height is scaled
        // instead; an item height of 0 gives 0, which the URL step replaces with 66% of the width.
        if (ad.hubInfo?.compactSize?.height!! == 0) {
            return (itemHeight / density).toInt()
        }
        return (((ad.hubInfo?.compactSize?.height!!.toDouble() / ad.hubInfo?.compactSize?.width!!) *
                itemWidth) / density).toInt()
    } catch (e: Exception) {
        // Any exception ends in 0, which the URL step then treats as a missing height.
        Log.e("HubStylePromo", "Advertisement getItemHeight() error $e")
        return 0
    }
}

/**
 * The Int is divided by a Double and the result truncated, e.g. 405 / 2.625 = 154.28 gives 154.
 */
internal fun getItemWidth(itemWidth: Int, density: Double): Int = (itemWidth / density).toInt()
