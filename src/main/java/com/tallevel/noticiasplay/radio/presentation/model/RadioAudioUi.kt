/*
 * Holds the radio audio's title text, main text and stream address for display, all optional.
 */
package com.tallevel.noticiasplay.radio.presentation.model

data class RadioAudioUi(
    val titleText: String? = null,
    val mainText: String? = null,
    val streamUrl: String? = null
)
