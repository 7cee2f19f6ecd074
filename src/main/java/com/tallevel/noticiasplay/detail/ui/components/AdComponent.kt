/*
 * Renders one advertisement inside Compose by wrapping a classic Android RelativeLayout in
 * AndroidView, choosing the build path from adConfig.adType. Type 0 builds an Advertisement from a
 * processed URL and resizes and pads itself through an ADListener callback once the ad reports its
 * HTML size. Type 1 builds an AdvertisementNexus, keeps it in remembered state, and forwards
 * resume, pause and dispose events to it through effects. Any other adType matches no branch, so
 * nothing is drawn.
 */
package com.tallevel.noticiasplay.detail.ui.components

import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.tallevel.grdroid.ads.ADListener
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.ads.Advertisement
import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.ads.BaseAdvertisement
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.noticiasplay.client.CustomWebViewClient
import com.tallevel.noticiasplay.utilities.Utils

/**
 * Log tag shared by every log call in AdComponent.
 */
const val AdComponentTAG = "AdComponent"

@Composable
fun AdComponent(
    adConfig: AdConfig,
    modifier: Modifier = Modifier,
    settings: AdComponentSettings
) {
    // Read during composition because the AndroidView factory and listener callbacks run outside
    // composition and cannot read CompositionLocals themselves.
    val context = LocalContext.current

    when (adConfig.adType) {
        0 -> {
            // Captured here for the same reason, so the listener can later turn the paddings in
            // settings into pixels.
            val currentDensity = LocalDensity.current
            AndroidView(
                factory = {
                    Log.d(AdComponentTAG, "Se construye anuncio tipo legacy")
                    RelativeLayout(context).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )

                        // Ad width is capped at 600dp and passed to the URL in dp
                        val densidad = Screen.getDensidad(context)
                        // Example: density 3 and a 1080 px screen give 1800 px here, which is
                        // capped to 1080 px and then divided back to 360 for the URL.
                        var anchoAd = (600f * densidad).toInt()
                        val anchoscreen = Screen.getWidth(context)
                        if (anchoscreen <= anchoAd) anchoAd = anchoscreen
                        anchoAd = (anchoAd / densidad).toInt()

                        val finalUrl = Utils.processAdUrl(
                            context,
                            adConfig.url,
                            anchoAd,
                            0,
                            settings.nombreSeccion,
                            settings.categoria
                        )

                        // The listener is kept only by the Advertisement it is handed to. Its
                        // refreshView callback is where the container reacts to the size the
                        // loaded ad reports.
                        val adListener = object : ADListener {
                            override fun onADSuccess(advert: BaseAdvertisement) {
                                Log.d(AdComponentTAG, "onADSuccess")
                            }

                            override fun refreshView(advert: BaseAdvertisement) {
                                // refreshView requires advert.view to be set; the !! throws if it
                                // is null.
                                val view = advert.view!!
                                val contextLocal = view.context
                                val density = Screen.getDensidad(contextLocal)
                                // htmlHeight and htmlWidth are scaled by the view's density into
                                // pixels. A height of 0 or less is treated below as an ad with
                                // nothing to show.
                                var alto = (advert.htmlHeight * density).toInt()
                                val ancho = (advert.htmlWidth * density).toInt()

                                if (alto > 0) {
                                    // Only a positive height lets the view wrap its content.
                                    advert.view?.layoutParams?.let { it.height = ViewGroup.LayoutParams.WRAP_CONTENT }
                                }

                                advert.setDimens(ancho, alto)

                                view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                                // Width and dimension changes are applied only after the parent
                                // lays out again.
                                view.parent.requestLayout()

                                (advert.viewParent as ViewGroup?)?.run {
                                    // Top and bottom padding from settings are multiplied by the
                                    // composition density. For example, a paddingTop of 8 at
                                    // density 2.5 gives 20 px.
                                    if (alto > 0) {
                                        setPadding(
                                            0,
                                            (currentDensity.density * settings.paddingTop).toInt(),
                                            0,
                                            (currentDensity.density * settings.paddingBottom).toInt()
                                        )
                                    } else {
                                        // With no height, the padding is cleared so an empty ad
                                        // adds no blank space.
                                        setPadding(0, 0, 0, 0)
                                    }
                                }
                            }
                        }

                        addView(
                            Advertisement.getInstance(
                                context,
                                finalUrl,
                                adConfig,
                                adListener,
                                settings.ignoreDomains,
                                false,
                                CustomWebViewClient(
                                    context.applicationContext,
                                    settings.ligaUniversal,
                                    settings.wsArticulos
                                )
                            )
                        )

                        // Called only after the Advertisement has been added, with this container
                        // as the target.
                        AdConfig.attachIndicator(adConfig.adType, this, adConfig)
                    }
                },
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            )
        }

        1 -> {
            // Remembered across recompositions. It stays null until the factory below creates the
            // nexus view, and the effects read it through null-safe calls.
            var adNexus: AdvertisementNexus? by remember { mutableStateOf(null) }

            DisposableEffect(key1 = Unit) {
                // The key Unit makes this effect register once. On dispose it reads the latest
                // state, so it destroys the view the factory stored.
                onDispose { adNexus?.destroy() }
            }

            // activityOnResume runs on each lifecycle resume, and activityOnPause runs on each
            // pause or when the composable leaves. Both are skipped while adNexus is still null.
            LifecycleResumeEffect(key1 = Unit) {
                Log.d(AdComponentTAG, "on resume")
                adNexus?.activityOnResume()
                onPauseOrDispose {
                    Log.d(AdComponentTAG, "on pause")
                    adNexus?.activityOnPause()
                }
            }

            AndroidView(
                factory = { ctx ->
                    val placement = adConfig.getPlacement(ctx)
                    Log.d(AdComponentTAG, "Se construye anuncio tipo nexus")
                    RelativeLayout(ctx).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )

                        val advert = AdvertisementNexus.getInstance(ctx, adConfig)
                        advert.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        // Publishing the view to state lets the dispose and lifecycle effects
                        // reach it.
                        adNexus = advert
                        addView(advert)

                        // placement must not be null here; the !! throws otherwise. Example: a
                        // placement of 320 by 50 at density 2 gives 100 px, which the next step
                        // scales by 320/50 to 640.
                        var calculatedAdHeight =
                            (placement!!.height * Screen.getDensidad(ctx)).toInt()
                        calculatedAdHeight =
                            (calculatedAdHeight * (placement.width.toDouble() / placement.height)).toInt()

                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        // The container height is whatever advert.getAdHeight returns for the
                        // computed value.
                        layoutParams.height = advert.getAdHeight(calculatedAdHeight)

                        AdConfig.attachIndicator(adConfig.adType, this, adConfig)
                    }
                },
                modifier = modifier.wrapContentHeight(),
            )
        }
    }
}
