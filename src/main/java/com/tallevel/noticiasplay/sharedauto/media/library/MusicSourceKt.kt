/*
 * Integer codes for a music source's loading states, listed in the State annotation.
 */
@file:JvmName("MusicSourceKt")

package com.tallevel.noticiasplay.sharedauto.media.library

const val STATE_CREATED = 1
const val STATE_INITIALIZING = 2
const val STATE_INITIALIZED = 3
const val STATE_ERROR = 4

private const val TAG = "MusicSource"
