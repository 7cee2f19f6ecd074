/*
 * Contract for loading one radio audio item. The call suspends until the item is returned.
 */
package com.tallevel.noticiasplay.radio.domain.repositories

import com.tallevel.noticiasplay.radio.domain.model.RadioAudio

interface RadioRepository {
    suspend fun getRadioAudio(): RadioAudio
}
