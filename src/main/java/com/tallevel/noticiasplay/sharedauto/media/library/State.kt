package com.tallevel.noticiasplay.sharedauto.media.library

import androidx.annotation.IntDef

/**
 * Indicates the state of the MusicSource.
 */
@IntDef(STATE_CREATED, STATE_INITIALIZING, STATE_INITIALIZED, STATE_ERROR)
@Retention(AnnotationRetention.SOURCE)
annotation class State
