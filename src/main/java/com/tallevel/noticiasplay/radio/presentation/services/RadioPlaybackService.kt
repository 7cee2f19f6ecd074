/*
 * Specializes the shared background playback service for radio, supplying the radio screen's
 * activity class and a fixed session identifier.
 */
package com.tallevel.noticiasplay.radio.presentation.services

import android.app.Activity
import com.tallevel.noticiasplay.activities.RadioActivity
import com.tallevel.noticiasplay.services.BackgroundPlaybackService

class RadioPlaybackService : BackgroundPlaybackService() {

    override var currentActivity: Class<out Activity> = RadioActivity::class.java
    override var sessionId: String = "RadioSession"
}
