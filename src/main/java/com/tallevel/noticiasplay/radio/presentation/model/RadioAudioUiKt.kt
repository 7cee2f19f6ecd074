/*
 * Copies a domain RadioAudio into the UI model, field for field.
 */
package com.tallevel.noticiasplay.radio.presentation.model

import com.tallevel.noticiasplay.radio.domain.model.RadioAudio

fun RadioAudio.toRadioAudioUi() = RadioAudioUi(
    titleText = titleText,
    mainText = mainText,
    streamUrl = streamUrl
)
