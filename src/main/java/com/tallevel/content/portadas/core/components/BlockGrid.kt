/*
 * Lays out a vertically scrolling grid of articles with a custom LazyLayout. Each item sits at its
 * column times the column width, and at the summed height of earlier rows plus the scroll offset
 * of the shared BlockGridScrollState. Measuring feeds back into remembered state: every measured
 * item raises its rows' entries in rowHeights and may raise accumulatedHeight. A LaunchedEffect
 * turns accumulatedHeight and the two ad heights into the state's scroll range. Drag and fling
 * deltas go through state.scrollBy, and rowHeights is cleared whenever the children, window size
 * or column count change.
 */
package com.tallevel.content.portadas.core.components

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.lazy.layout.LazyLayout
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasurePolicy
import androidx.compose.foundation.overscroll
import androidx.compose.foundation.rememberOverscrollEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.util.fastFilter
import androidx.compose.ui.util.fastForEach
import androidx.compose.ui.util.fastMapIndexedNotNull
import com.tallevel.content.portadas.core.models.FeedArticleLocated
import com.tallevel.content.portadas.core.models.ProcessedItem
import com.tallevel.content.portadas.core.util.BlockGridScrollState
import com.tallevel.content.portadas.core.util.rememberBlockGridState
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Componente principal encargado de renderizar y gestionar la cuadrícula de contenidos (Grid) de la aplicación.
 *
 * @param children Lista de artículos localizados a renderizar en la rejilla.
 * @param columns Número de columnas en las que se distribuye el contenido.
 * @param textModeEnabled Flag que indica si el modo de lectura en texto (Text Mode) está activo.
 * @param modifier Modificador de Compose para personalizar la apariencia y layout externo.
 * @param adArcoHeightPx Altura en píxeles del anuncio arco para compensar el límite superior del scroll.
 * @param adEmergenteHeightPx Altura en píxeles del anuncio emergente para compensar el límite inferior del scroll.
 * @param heightRatio Proporción matemática para calcular la altura de las celdas basándose en el ancho de la pantalla.
 * @param state Estado de desplazamiento vertical personalizado de la cuadrícula.
 */
@Composable
fun BlockGrid(
    children: List<FeedArticleLocated>,
    columns: Int,
    textModeEnabled: Boolean,
    modifier: Modifier = Modifier,
    adArcoHeightPx: Int = 0,
    adEmergenteHeightPx: Int = 0,
    heightRatio: Double = 0.66,
    state: BlockGridScrollState = rememberBlockGridState(),
) {

    val orientation = LocalConfiguration.current.orientation

    // The same instance goes to both scrollable and overscroll below, so the effect that gets the
    // leftover deltas is also the one that draws.
    val overscrollEffect = rememberOverscrollEffect()

    val containerSize = LocalWindowInfo.current.containerSize
    val containerWidth = containerSize.width
    val containerHeight = containerSize.height

    // The ratio is clamped to 0.5..2.5. The estimate uses the window width, not the layout
    // constraints; for example, 1080 px, 0.66 and 3 columns give 237.6, rounded to 238.
    val safeHeightRatio = heightRatio.coerceIn(0.5, 2.5)
    val unitHeightEstimate = (containerWidth * safeHeightRatio / columns).roundToInt()


    // Estimación inicial de la altura desplazable a partir del número de elementos
    val maxRow = children.size - 3
    // For example, 30 children, an estimate of 238 and 3 columns give 27 * 238 / 3 = 2142. With a
    // window height of 1920 the initial offset is 222. Fewer than three children give a negative
    // row count, which the clamp turns into 0.
    val totalHeightPx = maxRow * unitHeightEstimate / columns
    val initialScrollOffset = (totalHeightPx - containerHeight).coerceAtLeast(0)

    // This is keyed by the estimate, so a new estimate replaces the state and drops any height the
    // measure pass has raised it to.
    val accumulatedHeight = remember(initialScrollOffset) {
        mutableIntStateOf(
            initialScrollOffset
        )
    }
    // Maps a row index (yCoordinate) to the tallest per-row height measured so far. Entries only
    // grow until the reset effect empties the map.
    val rowHeights = remember { mutableStateOf<Map<Int, Int>>(emptyMap()) }
    // Stays false until a non-zero arco height has been seen, so the scroll to the top happens
    // once.
    var hasInitializedAdArcoScroll by remember { mutableStateOf(false) }

    // Re-runs whenever the measured height or either ad height changes.
    LaunchedEffect(accumulatedHeight.intValue, adEmergenteHeightPx, adArcoHeightPx) {
        // The range is only installed once the height is positive. At zero, the range set earlier
        // stays in place.
        if (accumulatedHeight.intValue > 0){
            // The lambda reads accumulatedHeight each time it is called. For example, a height of
            // 2000 with an arco of 150 and an emergente of 100 gives -2100..150.
            state.scrollRange = {
                val topLimit = 0f + adArcoHeightPx
                val bottomLimit = -accumulatedHeight.intValue.toFloat() - adEmergenteHeightPx
                bottomLimit..topLimit
            }
        }
        if (!hasInitializedAdArcoScroll) {
            // Con el anuncio arco cargado, desplazar una única vez hasta el inicio
            if (adArcoHeightPx != 0) {
                // While the arco height is 0 the flag stays false, so a later change to that key
                // tries again.
                state.scrollToTop(adArcoHeightPx)
                hasInitializedAdArcoScroll = true
            }
        }
    }
    LaunchedEffect(children, containerWidth, containerHeight, columns) {
        // Clears the stored heights so rows measured for an old list or size do not shift the
        // items of the new one.
        rowHeights.value = emptyMap()
    }

    // Manejar el scroll

    val gestureScrollableState = rememberScrollableState { delta ->
        val consumed = state.scrollBy(delta)

        // Whatever scrollBy reports as consumed is treated as used. The rest of the delta goes to
        // the overscroll effect.
        consumed
    }

    // The caller's modifier comes first, then the black background, the gesture handling and the
    // overscroll drawing.
    val scrollableModifier = modifier
        .background(Color.Black)
        .scrollable(
            state = gestureScrollableState,
            orientation = Orientation.Vertical,
            overscrollEffect = overscrollEffect,
            flingBehavior = ScrollableDefaults.flingBehavior()
        ).overscroll(overscrollEffect)


    // rowHeights and state.scrollOffset are read inside the lambda rather than listed as keys.
    val measurePolicy = remember(heightRatio, columns, children, state, accumulatedHeight) {
        LazyLayoutMeasurePolicy { constraints ->
            val maxWidth = constraints.maxWidth
            val maxHeight = constraints.maxHeight
            val viewport = IntRect(0, 0, maxWidth, maxHeight)
            val columnWidth = maxWidth / columns
            // This value comes from the constraint width, unlike the estimate above. For example,
            // 1080 / 3 = 360, and 360 * 0.66 = 237.6, which rounds to 238.
            val unitHeight = Math.round(columnWidth * heightRatio.coerceIn(0.5, 2.5)).toInt().coerceAtLeast(0)

            // Items with a ySpan of 0 or less are never measured, and this also keeps the division
            // by ySpan further down from dividing by zero.
            val placedChildren = children.fastFilter { it.ySpan > 0 }

            // Returns null for items that are off-screen or produce no placeable, and those nulls
            // are dropped. The index is not used.
            val processedItems = placedChildren.fastMapIndexedNotNull { index, item ->
                val xPosition = item.xCoordinate * columnWidth
                // Suma de las alturas de las filas anteriores más el desplazamiento actual
                val yPosition = Math.round(
                    rowHeights.value.filterKeys { it < item.yCoordinate }.values.sum() + state.scrollOffset
                )

                // This factor only widens the visibility test. In one column, ads and star blocks
                // count as twice as tall and big items as 1.5 times.
                val heightFactor = if (columns == 1) {
                    if (item.isAd || item.isStarBlock) {
                        2.0f
                    } else if (item.isBig) {
                        1.5f
                    } else {
                        1.0f
                    }
                } else {
                    1.0f
                }

                val unitHeightF = unitHeight.toFloat()
                // Margen alrededor del viewport para componer elementos cercanos
                val margin = unitHeightF * 2.5f
                // yPosition adds the stored heights of the rows above, plus the scroll offset.
                // Rows never measured add nothing, so early positions can come out too high. For
                // example, rows {0: 238, 1: 300} with an offset of -100 put row 2 at 438. With a
                // unitHeight of 238 the margin is 595, which gives top -157 and bottom 1271.
                val top = yPosition - margin.toInt()
                val bottom = (yPosition.toFloat() + unitHeight * item.ySpan * heightFactor + margin).toInt()

                // Only items whose padded box overlaps the viewport are composed and measured.
                // Items skipped here do not update rowHeights or accumulatedHeight.
                if (viewport.overlaps(IntRect(0, top, maxWidth, bottom))) {
                    // The first matching branch wins. A full-width ad gets a fixed width and a
                    // free height. An ad that is not full width in a multi-column grid falls
                    // through to the later branches.
                    val childConstraints = when {
                        item.isAd && (columns == 1 || item.xSpan == columns) ->
                            Constraints(item.xSpan * columnWidth, columnWidth * item.xSpan, 0, Int.MAX_VALUE)

                        item.isStarBlock && item.typeFormatFlex == 2 ->
                            Constraints(columnWidth * item.xSpan, item.xSpan * columnWidth, 0, Int.MAX_VALUE)

                        item.isStarBlock && columns == 1 -> {
                            // For example, a unitHeight of 238 and a ySpan of 1 give 2.3 * 238 =
                            // 547.4, which rounds to 547.
                            val height = max(0, (2.3f * unitHeightF * item.ySpan).roundToInt())
                            Constraints.fixed(item.xSpan * columnWidth, height)
                        }

                        item.isStarBlock && columns == 2 -> {
                            val height = max(0, (1.1f * unitHeightF * item.ySpan).roundToInt())
                            Constraints.fixed(item.xSpan * columnWidth, height)
                        }

                        item.isStarBlock -> {
                            val height = max(0, (1.15f * unitHeightF * item.ySpan).roundToInt())
                            Constraints.fixed(item.xSpan * columnWidth, height)
                        }

                        item.isBig && columns == 1 -> {
                            val height = max(0, (unitHeightF * 1.5f * item.ySpan).roundToInt())
                            Constraints.fixed(item.xSpan * columnWidth, height)
                        }

                        item.isSlider && columns == 1 ->
                            Constraints.fixed(item.xSpan * columnWidth, item.xSpan * columnWidth)

                        item.isSlider && columns == 2 -> {
                            val height = max(0, (unitHeightF * 1.5f * item.ySpan).roundToInt())
                            Constraints.fixed(item.xSpan * columnWidth, height)
                        }

                        item.isSlider -> {
                            val height = max(0, (1.3f * unitHeightF * item.ySpan).roundToInt())
                            Constraints.fixed(item.xSpan * columnWidth, height)
                        }

                        // The height factor is 2.4 for one column, 2.2 for two, and 2.0 for three
                        // or more. For example, two columns give 238 * 2.2 = 523.6, which rounds
                        // to 524. Only the maxima are set, so the item may be smaller.
                        item.isSliderReels -> {
                            val reelsHeight = max(
                                0,
                                (unitHeightF * (2.4f - (columns - 1).coerceAtMost(2) * 0.2f) * item.ySpan).roundToInt()
                            )
                            Constraints(maxWidth = columnWidth * item.xSpan, maxHeight = reelsHeight)
                        }

                        else -> {
                            // This is the default: a fixed height of unitHeight times ySpan.
                            val height = max(0, unitHeight * item.ySpan)
                            Constraints.fixed(item.xSpan * columnWidth, height)
                        }
                    }

                    // The item is found by identity in the full list so that its index matches the
                    // provider. Only the first placeable is used.
                    val placeable = compose(children.indexOfFirst { it === item }).map { it.measure(childConstraints) }.firstOrNull()
                    if (placeable != null) {
                        // This is the item's bottom in content coordinates minus the viewport
                        // height, and it only ever increases. For example, a height of 238, a
                        // yPosition of 438 and an offset of -100 give 776 - 1920, which is
                        // negative, so the stored value stays.
                        accumulatedHeight.intValue = max(
                            placeable.height + yPosition - state.scrollOffset.toInt() - maxHeight,
                            accumulatedHeight.intValue
                        ).coerceAtLeast(0)

                        // The height is split evenly across the spanned rows using integer
                        // division. For example, 500 px over a span of 2 stores 250 for both rows.
                        // A span of 4 or more writes only the first two rows.
                        val rowHeight = placeable.height / item.ySpan
                        val updatedRowHeights = rowHeights.value.toMutableMap()
                        updatedRowHeights[item.yCoordinate] =
                            max(rowHeight, updatedRowHeights[item.yCoordinate] ?: 0)
                        if (item.ySpan > 1) {
                            updatedRowHeights[item.yCoordinate + 1] =
                                max(rowHeight, updatedRowHeights[item.yCoordinate + 1] ?: 0)
                        }
                        if (item.ySpan == 3) {
                            updatedRowHeights[item.yCoordinate + 2] =
                                max(rowHeight, updatedRowHeights[item.yCoordinate + 2] ?: 0)
                        }
                        // A new map is assigned rather than the old one changed in place.
                        rowHeights.value = updatedRowHeights
                        Log.d("BlockGrid", "rowHeights: ${rowHeights.value}")

                        ProcessedItem(placeable, xPosition, yPosition)
                    } else {
                        null
                    }
                } else {
                    null
                }
            }

            // The layout takes the full maximum size. Items are placed at their computed positions
            // even when part of them falls outside it.
            layout(constraints.maxWidth, constraints.maxHeight) {
                processedItems.fastForEach { processed ->
                    Log.d(
                        "BlockGrid",
                        "visible item yPosition: " + processed.finalYPosition +
                            " || visible item height: " + processed.placeable.height +
                            " || visible item measured height: " + processed.placeable.measuredHeight
                    )
                    if (processed.placeable.height >= 0) {
                        processed.placeable.place(processed.finalXPosition, processed.finalYPosition)
                    }
                }
            }
        }
    }


    // Renderizar el contenido
    LazyLayout(
        modifier = scrollableModifier,
        itemProvider = {
            object : LazyLayoutItemProvider {
                /**
                 * The count covers every child, including those with ySpan 0, so indices match the
                 * list used in the measure pass.
                 */
                override val itemCount: Int
                    get() = children.size

                @Composable
                override fun Item(index: Int, key: Any) {
                    // Each item draws itself according to textModeEnabled. The key is not used.
                    children[index].let { item ->
                        item.ui(textModeEnabled, Modifier)
                    }
                }
            }
        },
        measurePolicy = measurePolicy
    )
}
