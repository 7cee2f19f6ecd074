package com.tallevel.noticiasplay.printed_edition.presentation.previous_editions

import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.lifecycle.ViewModel
import com.tallevel.noticiasplay.printed_edition.presentation.previous_editions.model.PreviousEditionCover
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * **ViewModel para la pantalla de ediciones anteriores.**
 *
 * Esta clase gestiona el estado de la interfaz de usuario para el historial
 * de periódicos: la lista de portadas, los meses disponibles y el mes
 * seleccionado, expuestos a través de un flujo de estado (StateFlow).
 */
class PreviousEditionsViewModel : ViewModel() {

    /**
     * Collectors first receive empty covers and months with selectedMonth 0.
     */
    private val _state = MutableStateFlow(PreviousEditionsState())
    /**
     * El estado actual de la pantalla de ediciones anteriores.
     *
     * Este flujo reactivo emite instancias de [PreviousEditionsState] cada vez que hay una
     * actualización en las portadas, los meses disponibles o la selección.
     */
    val state: StateFlow<PreviousEditionsState> = _state.asStateFlow()

    /**
     * **Actualiza la lista de portadas en el estado.**
     *
     * Reemplaza las portadas anteriores por la nueva colección.
     *
     * @param issues Lista de nuevas portadas de periódicos (`PreviousEditionCover`).
     */
    fun updateCovers(issues: List<PreviousEditionCover>) {
        // update re-applies the lambda until its compare-and-set succeeds, so concurrent changes
        // to months or selectedMonth are kept; the lambda may run more than once.
        _state.update { currentState ->
            currentState.copy(covers = issues)
        }
    }

    /**
     * **Actualiza la lista de meses disponibles.**
     *
     * @param months Lista con los nombres o identificadores de los meses.
     */
    fun updateMonths(months: List<String>) {
        _state.update { currentState ->
            currentState.copy(months = months)
        }
    }

    /**
     * **Establece el mes seleccionado actualmente.**
     *
     * Guarda el índice del mes en el estado.
     *
     * @param index Posición numérica del mes seleccionado en la lista de meses.
     */
    fun selectMonth(index: Int) {
        // The index is stored as given, unchecked against months, and updateMonths leaves it
        // unchanged.
        _state.update { it.copy(selectedMonth = index) }
    }

    /**
     * **Evalúa el tamaño de la pantalla del dispositivo.**
     *
     * Determina, a partir de las clases de anchura y altura de Material 3, si la ventana
     * no tiene restricciones de tamaño.
     *
     * @param window Clase de tamaño de ventana actual (`WindowSizeClass`) del dispositivo.
     * @return `true` si ni el ancho ni el alto se consideran compactos; `false` si el ancho
     *         es compacto (o desconocido) o el alto es compacto.
     */
    fun isTablet(window: WindowSizeClass): Boolean {
        // **Evaluación de la categoría de anchura:**
        // Se considera restringida horizontalmente si la anchura es Compact,
        // o si no cae en Medium ni Expanded.
        val widthIsMobile = when (window.widthSizeClass) {
            // Width classes other than Medium and Expanded count as compact, so an unrecognised
            // width always yields false. For example, Compact width with Expanded height gives
            // false.
            WindowWidthSizeClass.Compact -> true
            WindowWidthSizeClass.Medium -> false
            WindowWidthSizeClass.Expanded -> false
            else -> true
        }
        // **Evaluación de la categoría de altura:**
        // Se determina si la altura de la ventana es Compact.
        val heightIsMobile = when (window.heightSizeClass) {
            // Height differs from width: only Compact restricts, and unrecognised classes count as
            // not compact. For example, Medium width with Medium height gives true, and Expanded
            // width with Compact height gives false.
            WindowHeightSizeClass.Compact -> true
            WindowHeightSizeClass.Medium -> false
            WindowHeightSizeClass.Expanded -> false
            else -> false
        }
        // Retorna true solo si no se cumple ninguna de las restricciones.
        return !widthIsMobile && !heightIsMobile
    }

}
