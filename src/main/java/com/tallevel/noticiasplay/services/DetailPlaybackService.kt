package com.tallevel.noticiasplay.services

import android.app.Activity
import com.tallevel.noticiasplay.detail.ui.DetailComposeActivity

/**
 * Plays the audio of the article being read; its notification opens the article detail.
 */
class DetailPlaybackService : BackgroundPlaybackService() {
    override var currentActivity: Class<out Activity> = DetailComposeActivity::class.java

    override var sessionId: String = "DetailSession"
}
