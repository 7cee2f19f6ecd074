/*
 * Draws a section's article grid and, when ads are allowed, lays an arco ad at the top and an
 * emergente ad at the bottom of the enclosing Box. The ads report their visible heights through
 * callbacks into adArcoHeightPx and adEmergenteHeightPx. invoke reads those states and passes them
 * to BlockGrid, so the grid recomposes whenever an ad's height changes. The visibility states are
 * only read here.
 */
package com.tallevel.content.portadas.main.cover.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.tallevel.content.portadas.core.components.AdArco
import com.tallevel.content.portadas.core.components.AdEmergente
import com.tallevel.content.portadas.core.components.BlockGrid
import com.tallevel.content.portadas.core.models.FeedArticleLocated
import com.tallevel.content.portadas.core.util.BlockGridScrollState
import com.tallevel.content.portadas.main.cover.section.SectionState
import com.tallevel.grdroid.ads.AdConfig
import kotlin.math.roundToInt

internal class SectionPageBoxContent(
    // Inputs
    private val state: SectionState,
    private val children: List<FeedArticleLocated>,
    private val columns: Int,
    private val blockScrollState: BlockGridScrollState,
    private val adArco: AdConfig?,
    private val showAds: Boolean,
    private val screenWidthPx: Int,
    private val adEmergente: AdConfig?,

    // State variables read or mutated here
    private val adArcoHeightPx: MutableIntState,
    private val adEmergenteHeightPx: MutableIntState,
    private val showAdArco: MutableState<Boolean>,
    private val showAdEmergente: MutableState<Boolean>,
    private val isEmergenteClosed: MutableState<Boolean>
) {
    /**
     * Call this inside a Box's content with that Box's scope, because both ads use its align. The
     * ads are emitted after BlockGrid, so they draw over the grid.
     */
    @Composable
    operator fun invoke(boxScope: BoxScope){
        // Get the values from the state
        val isTextMode = state.textModeEnabled

        // Get the values from the state variables
        val arcoHeightPx = adArcoHeightPx.intValue
        // Reading both height states here subscribes this composition to them, so a height written
        // by an ad callback re-runs BlockGrid with the new value.
        val emergenteHeightPx = adEmergenteHeightPx.intValue
        // Uses 0.66 as the grid height ratio when there is no adapter config or no cellHeight.
        val cellHeight = state.adapterConfig?.cellHeight?.toDouble() ?: 0.66

        // Build the block grid
        BlockGrid(
            modifier = Modifier.fillMaxSize(),
            children = children,
            columns = columns,
            textModeEnabled = isTextMode,
            adArcoHeightPx = arcoHeightPx,
            adEmergenteHeightPx = emergenteHeightPx,
            heightRatio = cellHeight,
            state = blockScrollState
        )

        // Generate the arco ad if needed
        adArco?.let { config ->
            if (!showAds) return@let

            // Calculate the values
            val index = when (columns) {
                // Maps 1, 2 or 3 columns to placement index 0, 1 or 2. Any other column count uses
                // index 0.
                1 -> 0
                2 -> 1
                3 -> 2
                else -> 0
            }
            val currentPlacement = config.arrPlacements?.get(index)
            val adWidthBase = currentPlacement?.width ?: 0
            val adHeightBase = currentPlacement?.height ?: 0
            // Gives the placement's height-to-width ratio. A zero or missing width gives 0, which
            // makes the target height 0px.
            val scaleFactor = if (adWidthBase != 0) (adHeightBase.toFloat() / adWidthBase) else 0f
            // Example: a 320x50 placement on a 1080px-wide screen gives 50/320 = 0.15625 × 1080 =
            // 168.75, which rounds to 169px.
            val adHeightPx = (screenWidthPx * scaleFactor).roundToInt()
            val topPadding = currentPlacement?.topPadding ?: 0
            val topPaddingScaled = if (adHeightBase > 0) (topPadding * adHeightPx) / adHeightBase else 0
            val show = showAdArco.value
            val modifier = boxScope.run {
                Modifier.align(Alignment.TopCenter)
            }
            // Remembered so that the same callback instance is passed on each recomposition. It
            // feeds the ad's reported height back into the state read above.
            val onVisibleHeightChanged = remember {
                { height: Int ->
                    adArcoHeightPx.intValue = height
                }
            }

            // Generate the ad
            AdArco(
                config = config,
                visible = show,
                targetHeightPx = adHeightPx,
                modifier = modifier,
                onVisibleHeightChanged = onVisibleHeightChanged
            )
        }

        // Generate the ad emergente if needed
        adEmergente?.let { config ->
            if (!showAds) return@let

            // Calculate the values
            val show = showAdEmergente.value
            val modifier = boxScope.run {
                Modifier.align(Alignment.BottomCenter)
            }
            // Closing only sets isEmergenteClosed. This class never reads that state, so any
            // reaction to the close happens where it is observed.
            val onClose = remember { { isEmergenteClosed.value = true } }
            val onVisibleHeightChanged = remember {
                { height: Int ->
                    adEmergenteHeightPx.intValue = height
                }
            }

            // Generate the ad
            AdEmergente(
                config = config,
                position = columns,
                expanded = show,
                showClose = true,
                onClose = onClose,
                onVisibleHeightChanged = onVisibleHeightChanged,
                modifier = modifier,
            )
        }
    }
}
