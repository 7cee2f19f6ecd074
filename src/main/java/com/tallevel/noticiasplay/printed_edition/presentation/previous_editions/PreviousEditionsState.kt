package com.tallevel.noticiasplay.printed_edition.presentation.previous_editions

import com.tallevel.noticiasplay.printed_edition.presentation.previous_editions.model.PreviousEditionCover

/**
 * **Estado de la interfaz de usuario para la sección de ediciones anteriores.**
 *
 * Esta clase contiene los datos de la pantalla de ediciones anteriores:
 * las portadas de periódicos, la lista de meses disponibles
 * y el índice del mes seleccionado.
 *
 * @property covers Lista de portadas de periódicos (`PreviousEditionCover`).
 * @property months Lista de meses disponibles.
 * @property selectedMonth Índice numérico del mes seleccionado actualmente.
 */
data class PreviousEditionsState(
    val covers: List<PreviousEditionCover> = emptyList(),
    val months: List<String> = emptyList(),
    val selectedMonth: Int = 0, // Índice del mes seleccionado
)
