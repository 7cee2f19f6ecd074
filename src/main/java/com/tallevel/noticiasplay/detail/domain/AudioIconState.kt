/*
 * Lists the four states an audio icon can take, including invisible.
 */
package com.tallevel.noticiasplay.detail.domain

enum class AudioIconState {
    DEFAULT, NOT_FAVORITE, FAVORITE, INVISIBLE
}
