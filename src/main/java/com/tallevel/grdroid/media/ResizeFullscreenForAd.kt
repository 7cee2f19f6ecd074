package com.tallevel.grdroid.media

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams

import kotlinx.coroutines.delay

// Temporarily narrows the fullscreen container, then restores it to full width.
suspend  fun BaseMediaActivity.resizeFullscreenContainerForAd() {
    fullscreenContainer.updateLayoutParams<ConstraintLayout.LayoutParams> {
        width = 100
    }
    // The pause lets the narrow width take effect before the restore, so the two width updates are
    // not applied in one layout pass.
    delay(50)

    fullscreenContainer.updateLayoutParams<ConstraintLayout.LayoutParams> {
        width = ConstraintLayout.LayoutParams.MATCH_PARENT
    }
}
