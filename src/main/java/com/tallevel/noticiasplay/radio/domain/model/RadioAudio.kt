/*
 * Domain model for one radio audio item. Any field may be null.
 */
package com.tallevel.noticiasplay.radio.domain.model

data class RadioAudio(
    val uid: String?,
    val updateDate: String?,
    val titleText: String?,
    val mainText: String?,
    val streamUrl: String?
)
