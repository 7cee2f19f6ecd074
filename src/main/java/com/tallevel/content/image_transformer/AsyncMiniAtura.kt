/*
 * Shows a muted, looping video when the URL looks like an MP4, and otherwise shows a Coil image.
 * The image is also shown while the video loads and after any playback error. The composable
 * builds its player once through instanceExoPlayer. That player reads through a shared cache, and
 * a coroutine then checks stored metadata on an IO thread. When the metadata has expired, the
 * coroutine revalidates with a conditional HEAD request, picks a URL with an optional version
 * fragment and starts playback on the main thread. A listener updates the loading and error state
 * that chooses between the surface and the image, and leaving composition releases the player.
 */
package com.tallevel.content.image_transformer

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.compose.PlayerSurface
import androidx.media3.ui.compose.modifiers.resizeWithContentScale
import androidx.media3.ui.compose.state.rememberPresentationState
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.HttpClient
import com.tallevel.grdroid.videocache.VideoCacheEntryPoint
import com.tallevel.grdroid.videocache.configureMetadataProcessAndSaving
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * The model is passed only to the image, while the url alone decides whether a video player is
 * made. The remaining parameters go straight to AsyncImage, except alpha and modifier, which the
 * video branch also uses.
 */
@Composable
public fun AsyncMiniAtura(
    model: Any?,
    url: String? = null,
    surfaceType: Int = 2,
    onFinish: () -> Unit = {},
    contentDescription: String?,
    modifier: Modifier = Modifier,
    placeholder: Painter? = null,
    error: Painter? = null,
    fallback: Painter? = error,
    onLoading: ((AsyncImagePainter.State.Loading) -> Unit)? = null,
    onSuccess: ((AsyncImagePainter.State.Success) -> Unit)? = null,
    onError: ((AsyncImagePainter.State.Error) -> Unit)? = null,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null,
    filterQuality: FilterQuality = DrawScope.DefaultFilterQuality
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // remember has no keys, so the player comes from the url of the first composition, and later
    // url values do not rebuild it.
    val exoPlayer = remember {
        instanceExoPlayer(url = url, context = context, coroutineScope = coroutineScope)
    }

    val exception = remember { mutableStateOf<Exception?>(null) }
    // Starts as true so the image stays visible until the player first reaches STATE_READY.
    val isLoading = remember { mutableStateOf(true) }

    val playerListener =
        remember {
            object : Player.Listener {
                /**
                 * Only buffering and ready change the state. Other playback states keep whatever
                 * was last shown.
                 */
                override fun onPlaybackStateChanged(state: Int) {
                    when (state) {
                        Player.STATE_BUFFERING -> {
                            isLoading.value = true
                        }
                        Player.STATE_READY -> {
                            // Terminada la carga del video
                            isLoading.value = false
                            // This runs on every transition to ready, so rebuffering followed by
                            // ready calls onFinish again.
                            onFinish()
                        }
                    }
                }

                /**
                 * Nothing resets the exception, so after one error this composable keeps showing
                 * the image for as long as it stays composed.
                 */
                override fun onPlayerError(exoPlaybackException: PlaybackException) {
                    exception.value = exoPlaybackException
                    isLoading.value = false
                    Log.e(AsyncMiniAturaLogTAG, exoPlaybackException.toString())
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                }
            }
        }

    // The key is the remembered player, so this runs once per composition lifetime. On dispose it
    // releases the player, which cannot be used after that.
    DisposableEffect(key1 = exoPlayer) {
        exoPlayer?.addListener(playerListener)
        onDispose {
            exoPlayer?.removeListener(playerListener)
            exoPlayer?.release()
        }
    }

    // Example: the player reports ready with no error, isLoading becomes false, and the next
    // recomposition replaces the image with the surface.
    if (exoPlayer != null && exception.value == null && !isLoading.value) {
        val presentationState = rememberPresentationState(exoPlayer)
        Box(modifier = modifier.alpha(alpha), contentAlignment = Alignment.TopStart) {
            // The surface always uses ContentScale.Fit sized to the reported video size. The
            // contentScale parameter applies only to the image branch.
            PlayerSurface(
                player = exoPlayer,
                surfaceType = surfaceType,
                modifier =
                    Modifier
                        .resizeWithContentScale(ContentScale.Fit, presentationState.videoSizeDp)
                        .align(Alignment.Center),
            )
        }
    } else {
        AsyncImage(
            model = model,
            contentDescription = contentDescription,
            modifier = modifier,
            placeholder = placeholder,
            error = error,
            fallback = fallback,
            onLoading = onLoading,
            onSuccess = onSuccess,
            onError = onError,
            alignment = alignment,
            contentScale = contentScale,
            alpha = alpha,
            colorFilter = colorFilter,
            filterQuality = filterQuality,
        )
    }
}

/**
 * Must be called on the player's application thread, which is why the callers switch to
 * Dispatchers.Main. With repeat all, the single item loops indefinitely.
 */
private fun ExoPlayer.playVideoWhenReady(url: String) {
    Log.d(AsyncMiniAturaLogTAG, "Url = $url")
    val mediaItem = MediaItem.fromUri(url)
    setMediaItem(mediaItem)
    repeatMode = Player.REPEAT_MODE_ALL
    prepare()
    playWhenReady = true
}

/**
 * Returns null for a null or empty url, or for one that fails the MP4 check. Otherwise it returns
 * the player at once, before any media is set; the launched coroutine sets the media and starts
 * playback later.
 */
fun instanceExoPlayer(
    url: String?,
    context: Context,
    coroutineScope: CoroutineScope
): Player? {
    if (!url.isNullOrEmpty()) {
        // Example: "clip.mp4" and "a?mp4=x" pass this check, but "clip.mp4?x=1" fails both tests,
        // so the result is null and only the image shows.
        if (url.contains("mp4=") || url.endsWith(".mp4")) {
            val applicationContext = context.applicationContext
            val entryPoint = EntryPointAccessors.fromApplication(
                applicationContext,
                VideoCacheEntryPoint::class.java
            )
            val videoCacheRepository = entryPoint.videoCacheRepository()

            val exoPlayerBuilder = ExoPlayer.Builder(context)
            // If any cache setup step throws, the builder keeps its default media source factory,
            // so a player is still built, just without this data source chain.
            try {
                val httpDataSourceFactory = DefaultHttpDataSource.Factory()
                    .configureMetadataProcessAndSaving(videoCacheRepository)

                val cache = SingletonSimpleCacheContainer.getInstance(context)
                val cacheDataSourceFactory = CacheDataSource.Factory().apply {
                    // setCache is skipped when the singleton returns null.
                    cache?.let { setCache(it) }
                    // Every request from this factory gets its own upstream HTTP data source
                    // instance.
                    setUpstreamDataSourceFactory { httpDataSourceFactory.createDataSource() }
                }

                val mediaSourceFactory = DefaultMediaSourceFactory(context)
                    .setDataSourceFactory(cacheDataSourceFactory)
                exoPlayerBuilder.setMediaSourceFactory(mediaSourceFactory)
            } catch (e: Exception) {
                Log.e(AsyncMiniAturaLogTAG, "Error al configurar caché de ExoPlayer en AsyncMiniAtura. $e")
            }

            // Volume 0 mutes the video.
            val exoPlayer = exoPlayerBuilder.build().apply { volume = 0f }

            // The scope is tied to the composable's composition, so leaving composition cancels
            // this work.
            coroutineScope.launch {
                withContext(Dispatchers.IO) {
                    var finalUrl: String = url
                    val metadata = videoCacheRepository.getMetadataForUri(url)
                    Log.d(AsyncMiniAturaLogTAG, "Metadata para $url: $metadata")
                    // Revalidation happens only for stored metadata marked expired. Missing or
                    // still fresh metadata takes the else branch below.
                    if (metadata != null && metadata.isExpired()) {
                        Log.d(AsyncMiniAturaLogTAG, "Cache dice estar expirado para $url")
                        val etag = metadata.etag
                        if (!etag.isNullOrEmpty()) {
                            // runCatching turns a network failure into a null response.
                            // responseCode is then null, no branch of the when matches, and the
                            // plain url is played without a version fragment.
                            val headResponseResult = runCatching {
                                val client = HttpClient().client
                                val request = Request.Builder()
                                    .head()
                                    .apply {
                                        header("If-None-Match", etag)
                                    }
                                    .url(url)
                                    .build()
                                client.newCall(request).execute()
                            }
                            val exception = headResponseResult.exceptionOrNull()
                            if (exception != null) {
                                Log.e(AsyncMiniAturaLogTAG, "Fallo al hacer HEAD a $url")
                            }
                            val headResponse = headResponseResult.getOrNull()
                            val responseCode = headResponse?.code
                            // Only the status code and headers are used afterwards, and the
                            // headers stay readable on the Response object after the body is
                            // closed.
                            headResponse?.close()
                            Log.d(AsyncMiniAturaLogTAG, "HEAD $url, code = $responseCode")
                            when (responseCode) {
                                // Example: a 304 with stored version 3 refreshes the metadata with
                                // the flag set to false and plays "clip.mp4#version=3".
                                304 -> {
                                    videoCacheRepository.updateMetadata(
                                        url,
                                        headResponse!!.headers,
                                        false,
                                    )
                                    metadata.version?.let {
                                        finalUrl = "$finalUrl#version=$it"
                                    }
                                }

                                // A 200 updates the metadata with the flag set to true and appends
                                // whatever version updateMetadata returns. If that version is
                                // null, the plain url is used.
                                200 -> {
                                    val version =
                                        videoCacheRepository.updateMetadata(
                                            url,
                                            headResponse!!.headers,
                                            true,
                                        )
                                    Log.d(AsyncMiniAturaLogTAG, "Se hizo HEAD a $url obteniendo un 200, incrementando versión a $version")
                                    version?.let {
                                        finalUrl = "$finalUrl#version=$version"
                                    }
                                }
                            }
                        } else {
                            // Without an etag no conditional request is possible, so the version
                            // is incremented directly. If the result is null, the url stays plain.
                            val version = videoCacheRepository.incrementVersion(url)
                            version?.let {
                                Log.d(AsyncMiniAturaLogTAG, "Por tiempo el recurso es marcado como obsoleto, pero no tiene valor de etag, incrementando versión a $version")
                                finalUrl = "$finalUrl#version=$version"
                            }
                        }
                        withContext(Dispatchers.Main) {
                            exoPlayer.playVideoWhenReady(finalUrl)
                        }
                    } else {
                        // Example: fresh metadata with version 2 plays "clip.mp4#version=2", and
                        // missing metadata plays the url unchanged.
                        val version = metadata?.version
                        withContext(Dispatchers.Main) {
                            exoPlayer.playVideoWhenReady(
                                StringBuilder().apply {
                                    append(url)
                                    version?.let { append("#version=$it") }
                                }.toString(),
                            )
                        }
                    }
                }
            }

            return exoPlayer
        }
    }
    return null
}

/**
 * Shared log tag for the composable, the player extension and instanceExoPlayer.
 */
const val AsyncMiniAturaLogTAG = "AsyncMiniAtura"
