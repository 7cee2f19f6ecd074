/*
 * Copies an audio's title, display title and artwork into a metadata builder, marks it browsable
 * and playable, and returns that builder for chaining.
 */
@file:JvmName("JsonSourceKt")

package com.tallevel.noticiasplay.sharedauto.media.library

import android.net.Uri

import androidx.media3.common.MediaMetadata

/**
 * Maps a [TabsDto.Audio] onto a [MediaMetadata.Builder].
 */
fun MediaMetadata.Builder.from(audio: TabsDto.Audio): MediaMetadata.Builder {
    this.setTitle(audio.titulo)
    this.setDisplayTitle(audio.titulo)
    this.setArtworkUri(Uri.parse(audio.prevURL))
    this.setIsBrowsable(true)
    this.setIsPlayable(true)
    return this
}
