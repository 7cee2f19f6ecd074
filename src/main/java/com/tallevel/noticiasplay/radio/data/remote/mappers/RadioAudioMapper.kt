/*
 * Converts the network DTO for a radio audio item into the domain RadioAudio, copying all five
 * fields unchanged.
 */
package com.tallevel.noticiasplay.radio.data.remote.mappers

import com.tallevel.noticiasplay.radio.data.remote.dto.RadioAudioDto
import com.tallevel.noticiasplay.radio.domain.model.RadioAudio

fun RadioAudioDto.toRadioAudio(): RadioAudio {
    return RadioAudio(
        uid = uid,
        updateDate = updateDate,
        titleText = titleText,
        mainText = mainText,
        streamUrl = streamUrl
    )
}
