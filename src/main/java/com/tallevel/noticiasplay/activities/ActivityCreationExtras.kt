package com.tallevel.noticiasplay.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Encargada de proveer los extras de esta actividad.
 *
 * @property extrasProducer Lambda para proveer los extras cuando sea necesario.
 * @property activity La instancia de [ComponentActivity] para la cual se proveen los extras.
 */
class ActivityCreationExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    /**
     * A given producer always takes precedence; activity defaults apply only when the producer is
     * null.
     */
    override operator fun invoke(): CreationExtras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
