/*
 * Shows a banner ad inside a fixed-height box and reveals it by animating a top-anchored clip. A
 * remembered RelativeLayout is filled once by a launched effect with a placeholder image and the
 * ad view. The ad listener flips adLoaded, which picks the target height. That target drives a 600
 * ms clip animation and is also reported to the caller. Nothing is visible until the ad has
 * loaded.
 */
package com.tallevel.content.portadas.core.components

import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.viewinterop.AndroidView
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.utilerias.findActivity
import com.tallevel.ui.R

@Composable
fun AdArco(
    config: AdConfig?,
    visible: Boolean,
    targetHeightPx: Int,
    modifier: Modifier = Modifier,
    fullHeightPx: Int = 0,
    onVisibleHeightChanged: (Int) -> Unit,
) {
    val context = LocalContext.current
    val activity = context.findActivity()
    var adLoaded by remember { mutableStateOf(false) }
    val density = LocalDensity.current
    val windowInfo = LocalWindowInfo.current
    val screenWidthPx = windowInfo.containerSize.width

    // Only a loaded ad gets room. With targetHeightPx 250 and fullHeightPx 0: loaded and visible
    // gives 250, loaded and hidden gives 0, and not loaded gives 0 either way, so the clip also
    // hides the placeholder.
    val target = if (visible && adLoaded) {
        targetHeightPx
    } else if (!visible && adLoaded) {
        fullHeightPx
    } else {
        0
    }

    val animatedHeight by animateIntAsState(
        targetValue = target,
        animationSpec = tween(600),
        label = "ArcoAnimation2"
    )

    // Built once, using the width and height read on first composition; later changes to the
    // screen width or targetHeightPx do not resize it.
    val adLayout = remember {
        RelativeLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(screenWidthPx, targetHeightPx)
        }
    }

    // Keyed on Unit, so the views are created and added only once while this composable stays in
    // composition.
    LaunchedEffect(Unit) {

        // Placeholder image shown until the ad finishes loading
        val headerImage = ImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(screenWidthPx, targetHeightPx)
            setImageResource(R.drawable.dummy)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        val adNexus = AdvertisementNexus
            .getInstance(activity ?: context, config)
            .apply {
                layoutParams = ViewGroup.LayoutParams(screenWidthPx, targetHeightPx)

                setAdvertisementListener(object : AdvertisementNexus.AdvertisementListener {
                    override fun onAdLoaded(pAdvertisementNexus: AdvertisementNexus) {
                        Log.d("AdArco", "loadAppNexus Ad loaded!")
                        // Setting this state recomputes target, which starts the expand animation.
                        adLoaded = true
                        adLayout.removeView(headerImage)
                    }

                    override fun onAdFailed() {
                        Log.d("AdArco", "loadAppNexus Ad failed!")
                        // A failure drops target to 0, which collapses the clip.
                        adLoaded = false
                    }
                })
            }

        adLayout.addView(headerImage)
        adLayout.addView(adNexus)

        if (config != null) {
            AdConfig.attachIndicator(
                config.adType,
                adLayout,
                config,
            )
        }
    }

    // Reports the final target as soon as it changes, not the intermediate animated heights.
    LaunchedEffect(target) { onVisibleHeightChanged(target) }

    // The box keeps the full targetHeightPx height; only the clip shape shrinks, so just the top
    // animatedHeight pixels are drawn.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(with(density) { targetHeightPx.toDp() })
            .graphicsLayer {
                clip = true
                shape = GenericShape { size, _ ->
                    addRect(Rect(0f, 0f, size.width, animatedHeight.toFloat()))
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The factory returns the remembered layout, so the same view instance is shown.
        AndroidView(factory = { adLayout }, modifier = Modifier.fillMaxSize())
    }
}
