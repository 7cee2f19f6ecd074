package com.tallevel.noticiasplay.activities

/**
 * Inicializador de encuestas.
 *
 * @property activity Referencia a la instancia del [MainActivity].
 */
class SurveysInitializer(private val activity: MainActivity) {
    /**
     * Inicializa el módulo de encuestas.
     */
    fun initialize() {
        // The initiated flag keeps repeated calls from running initSurveys more than once.
        if (!activity.surveysViewModel.initiated) {
            activity.surveysViewModel.initSurveys()
        }
    }
}
