package com.tallevel.noticiasplay.detail.presentation

import android.util.Log

import kotlinx.coroutines.delay

/**
 * Envía el hit de personalización para la recomendación.
 * @param delayMs Tiempo de espera en milisegundos antes de enviar; si es nulo se envía de inmediato.
 */
internal suspend fun DetailViewModel.sendPersonalizeHit(delayMs: Long?, elementId: String, recommendationId: String) {
    delayMs?.let {
        Log.d("DetailViewModel", "Esperando $it milisegundos para enviar put evento elementId = $elementId, recommendationId = $recommendationId")
        // If the coroutine is cancelled during this wait, the hit is never sent; zero or negative
        // values do not wait.
        delay(it)
    }
    detailRepository.sendPersonalizeHit(elementId, recommendationId)
    Log.d("DetailViewModel", "Se envío put evento elementId = $elementId, recommendationId = $recommendationId")
}
