/*
 * Playback actions the radio screen can dispatch. Only Seek carries data: a float position.
 */
package com.tallevel.noticiasplay.radio.presentation

sealed class RadioAction {
    data object Play : RadioAction()
    data object Pause : RadioAction()
    data class Seek(val position: Float) :
        RadioAction()

    data object BackwardFive : RadioAction()
    data object ChangeSpeed : RadioAction()
    data object ForwardFive : RadioAction()
}
