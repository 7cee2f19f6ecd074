package com.tallevel.content.portadas.core.components

import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.utilerias.findActivity
import com.tallevel.ui.R
import kotlin.math.roundToInt

/**
 * Banner publicitario emergente con animación de entrada/salida.
 *
 * Controla internamente su carga, dimensiones y animación.
 *
 * El alto visible se anima y el contenido se desplaza
 * (`graphicsLayer { translationY }`) recortado al contenedor.
 *
 * @param config [AdConfig] con la configuración de AppNexus. Si es `null`
 *   o su `adType` no es `1`, el banner no se muestra.
 * @param position Posición del anuncio (1, 2 o 3); determina el placement
 *   usado y el tamaño del banner.
 * @param expanded Cuando es `true` y el anuncio ya cargó, el banner se despliega.
 * @param showClose Indica si el botón de cerrar debe ser visible.
 * @param onClose Callback invocado al presionar el botón de cerrar.
 * @param onVisibleHeightChanged Callback invocado con la altura visible objetivo (en `px`)
 *   cada vez que cambia.
 * @param modifier Modificador aplicado al contenedor raíz.
 */
@Composable
fun AdEmergente(
    config: AdConfig?,
    position: Int,
    expanded: Boolean,
    showClose: Boolean,
    onClose: () -> Unit,
    onVisibleHeightChanged: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val activity = context.findActivity()

    // false hasta que onAdLoaded confirma que el banner cargó; activa el slide.
    var adLoaded by remember { mutableStateOf(false) }

    // Índice del placement en arrPlacements según la posición.
    val posIndex = when (position) {
        // Any position other than 2 or 3 uses the first placement.
        2 -> 1
        3 -> 2
        else -> 0
    }

    val adWidth = config?.arrPlacements?.get(posIndex)?.width ?: 0
    val adHeight = config?.arrPlacements?.get(posIndex)?.height ?: 0

    val density = LocalDensity.current
    val windowWidth = LocalWindowInfo.current.containerSize.width
    val windowWidthDp = with(density) { windowWidth.toDp() }
    val ratio = if (adWidth != 0) adHeight.toFloat() / adWidth else 0f
    // The ad's height follows the window width at the placement's aspect ratio. A 320x50 placement
    // on a 1080 px window gives 168.75, rounded to 169 px. A zero width gives height 0.
    val adHeightPx = (windowWidth * ratio).roundToInt()

    val adHeightDp = with(density) {
        // Positions other than 1 use 75% of the scaled height.
        if (position == 1) adHeightPx.toDp() else adHeightPx.toDp() * 0.75f
    }

    val offset = if (position == 1) {
        0.dp
    } else {
        // This moves the close button left by an eighth of the window width, so a 400 dp window
        // gives 50 dp. Position 1 keeps it at the edge.
        windowWidthDp / 4 / 2
    }

    // The extra 18 dp matches the Spacer above the ad. The target stays 0 until the banner is both
    // expanded and loaded.
    val targetHeightPx = with(density) {
        (if (expanded && adLoaded) adHeightDp + 18.dp else 0.dp).roundToPx()
    }
    val visibleHeightPx by animateIntAsState(
        targetValue = targetHeightPx,
        animationSpec = tween(600),
        label = "EmergenteAnimation2"
    )

    // Layout propio para el banner; se recuerda durante la vida del composable.
    val adLayout = remember {
        RelativeLayout(context).apply {
            // The layout is remembered without keys, so it keeps the size from the first
            // composition.
            layoutParams = ViewGroup.LayoutParams(windowWidth, adHeightPx)
        }
    }

    // This runs once for the composable's lifetime, so the ad view is created and attached a
    // single time.
    LaunchedEffect(Unit) {
        val dummyAdProtector = ImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(windowWidth, adHeightPx)
            setImageResource(R.drawable.dummy)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        val advertisementNexus = AdvertisementNexus.getInstance(
            activity ?: context,
            config
        ).apply {
            layoutParams = ViewGroup.LayoutParams(windowWidth, adHeightPx)
            setAdvertisementListener(object : AdvertisementNexus.AdvertisementListener {
                override fun onAdLoaded(advertisementNexus: AdvertisementNexus) {
                    Log.d("AdEmergente", "loadAppNexus onAdLoaded()")
                    adLoaded = true
                    // The placeholder is removed only on a successful load.
                    adLayout.removeView(dummyAdProtector)
                }

                override fun onAdFailed() {
                    @Suppress("SpellCheckingInspection")
                    Log.e("AdEmergente", "loadAppNexus onAdFailed())")
                    // On failure the placeholder stays and the target height stays 0.
                    adLoaded = false
                }
            })
        }

        adLayout.addView(dummyAdProtector)
        // The ad is added after the placeholder, so it draws on top of it.
        adLayout.addView(advertisementNexus)
    }

    LaunchedEffect(targetHeightPx) {
        // This reports the target height, not the animated one, so the caller gets the final
        // height when the animation starts.
        onVisibleHeightChanged(targetHeightPx)
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(adHeightDp + 18.dp)
            .graphicsLayer {
                // With a container height of 300 px and 120 px visible, the content shifts down by
                // 180 px and only its top 120 px stays inside the clip. At 0 visible, nothing
                // shows.
                translationY = size.height - visibleHeightPx
                clip = true
            },
        contentAlignment = Alignment.TopEnd
    ) {
        Box(modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.BottomCenter), contentAlignment = Alignment.TopStart, content = {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(18.dp))
                if (config?.adType == 1) {
                    AndroidView(factory = { adLayout })
                }
            }
        })
        // The close button sits inside the translated box, so it slides with the banner.
        if (showClose) {
            Box(
                modifier = Modifier
                    .padding(end = 12.dp)
                    .size(36.dp)
                    .offset(x = -offset)
                    .clip(CircleShape)
                    .background(colorResource(R.color.colorPrimary))
                    .clickable { onClose.invoke() },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_cross),
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = colorResource(R.color.white)
                )
            }
        }
    }
}
