/*
 * Four display states for an audio icon, including favorite markers and hidden.
 */
package com.tallevel.content.detail.audio

enum class AudioIconState{
    DEFAULT,
    NOT_FAVORITE,
    FAVORITE,
    INVISIBLE
}
