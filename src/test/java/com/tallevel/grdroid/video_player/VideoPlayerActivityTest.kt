/*
 * Opens the video player activity through a small subclass that supplies the settings, the configs
 * and Hilt's view model factory. After opening, it steps the main looper so the Compose screen and
 * its effects run. The tests check the play mode the view model picks, the YouTube view placed in
 * the window, and the fallback to the native media3 player after a YouTube error sent through the
 * page's JavaScript bridge. They also check how discover lists load from a local server as the
 * video changes. The last tests start the fullscreen YouTube screen from its static starter and
 * inspect its content view.
 */
package com.tallevel.grdroid.video_player

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.media3.common.Player
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.sun.net.httpserver.HttpServer
import com.tallevel.grdroid.media.FullscreenYoutubeActivity
import com.tallevel.grdroid.media.MediaViewModel
import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.objects.MediaConfigs
import com.tallevel.grdroid.video_player.domain.VideoPlayerSettings
import com.tallevel.grdroid.video_player.domain.VideosRepository
import com.tallevel.grdroid.video_player.presentation.VideoPlayerScreenState
import com.tallevel.grdroid.video_player.presentation.VideoPlayerViewModel
import com.tallevel.grdroid.video_player.presentation.VideoPlayerViewModelFactory
import com.tallevel.grdroid.video_player.ui.VideoPlayerActivity
import com.tallevel.grdroid.video_player.ui.components.PlayerTopBarShareAction
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/**
 * The video player opened as the app opens it (extra "video", optional "recommendationId" and
 * "sectionForAds"): a YouTube id plays in the YouTube player; when YouTube fails and the video has a
 * file URL, the native media3 player takes it. The fullscreen YouTube screen opened from web pages
 * plays an id, or else loads the page.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: Compose screens of earlier test classes in a shared sandbox can leave
// Compose's main-thread dispatcher waiting on a frame that the sandbox reset dropped, and then this
// screen's effects never run.
@Config(instrumentedPackages = ["com.tallevel.grdroid.video_player"])
class VideoPlayerActivityTest {

    /** The app's subclass in small: settings, configs and the callbacks the screen reports to. */
    class TestVideoPlayerActivity : VideoPlayerActivity() {
        override val settings = VideoPlayerSettings("https://127.0.0.1", true, "1.0", "1", "", "")
        override val mediaConfigs = MediaConfigs()
        override val getAdTagUrlWS = ""
        /**
         * Records each video the screen reports together with its recommendation id, in order, so
         * a test can check that the screen reported it once.
         */
        val changed = mutableListOf<Pair<Video, String?>>()
        /**
         * Set when the factory builds the view model, so tests can read its state flow and its
         * player.
         */
        lateinit var model: VideoPlayerViewModel

        override fun onVideoChanged(video: Video, recommendationId: String?) {
            changed += video to recommendationId
        }

        /**
         * Sharing does nothing and reports false.
         */
        override suspend fun share(tipo: PlayerTopBarShareAction, video: Video) = false

        // What Hilt's activity base supplies: a factory that runs the activity's creation callback
        // with the assisted ViewModel factory.
        override val defaultViewModelProviderFactory: ViewModelProvider.Factory
            get() = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                    // Assisted factory that builds the view model from the player, repository,
                    // configs and settings it receives.
                    val assisted = object : VideoPlayerViewModelFactory {
                        override fun create(
                            player: Player,
                            videosRepository: VideosRepository,
                            mediaConfigs: MediaConfigs,
                            mediaSettings: VideoPlayerSettings,
                        ) = VideoPlayerViewModel(player, videosRepository, mediaConfigs, mediaSettings)
                    }
                    // The creation callback from the extras is called with the assisted factory,
                    // and the view model it returns is both kept in model and handed to the
                    // provider.
                    model = extras[HiltViewModelFactory.CREATION_CALLBACK_KEY]!!.invoke(assisted) as VideoPlayerViewModel
                    return model as T
                }
            }
    }

    /**
     * Passes the video, a recommendation id and an ads section as the app does, runs the activity
     * to resumed, then settles the looper so the first load has run.
     */
    private fun open(video: Video): TestVideoPlayerActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, TestVideoPlayerActivity::class.java)
            .putExtra(VideoPlayerActivity.VIDEO_EXTRA, video as Parcelable)
            .putExtra(VideoPlayerActivity.RECOMMENDATION_ID_EXTRA, "rec-7")
            .putExtra(VideoPlayerActivity.SECTION_FOR_ADS, "videos")
        val activity = Robolectric.buildActivity(TestVideoPlayerActivity::class.java, intent).setup().get()
        settle()
        return activity
    }

    private fun settle() {
        // Ten steps of 100 ms of main-looper time let delayed posts and Compose frames run one
        // after another, instead of in a single jump that would skip frames scheduled later.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    }

    /**
     * Depth-first search that returns the first view of the given type, checking the receiver
     * itself first; null when there is none.
     */
    private fun <T : View> View.find(type: Class<T>): T? {
        if (type.isInstance(this)) return type.cast(this)
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(type)?.let { return it }
        return null
    }

    @Test
    fun youTubeIdPlaysInTheYouTubePlayer() {
        val video = Video(tipoVideo = 1, idVideo = 5, titulo = "Clip", resumen = "Resumen", providerIdVideo = "yt5")
        val activity = open(video)

        // Opening reports the video exactly once, with the recommendation id from the intent.
        assertEquals(listOf(video to "rec-7"), activity.changed)
        val state = activity.model.state.value
        assertEquals(VideoPlayerScreenState.PlayMode.Youtube, state.playMode)
        // no discover URL: no list is fetched
        assertEquals(true, state.noDiscover)
        // The YouTube view is looked up anywhere under the window's decor view, since the Compose
        // screen places it.
        val youTube = activity.window.decorView.find(YouTubePlayerView::class.java)
        assertNotNull(youTube)
        // the view is kept under the video it plays, for reuse
        assertSame(video, youTube!!.tag)
        // While YouTube plays, no media item is given to the native player.
        assertNull(activity.model.player.currentMediaItem)
    }

    @Test
    fun youTubeErrorFallsBackToTheNativePlayerForTheFile() {
        // A 16-byte temp file gives the native player a real file URL to take, and it is removed
        // when the JVM exits.
        val file = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(16)); deleteOnExit() }
        val url = file.toURI().toString()
        val video = Video(tipoVideo = 1, idVideo = 6, titulo = "Clip", providerIdVideo = "yt6", urlVideo = url)
        val activity = open(video)

        // the player initializes once the system reports the network, as a device does at once
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // When the shadow reports no active network, a new shadow network is made to pass to the
        // callbacks.
        val network = connectivity.activeNetwork ?: ShadowNetwork.newInstance(1)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }
        settle()
        // the YouTube page reports through its JavaScript bridge: ready, then "video not found"
        val web = activity.window.decorView.find(YouTubePlayerView::class.java)!!.find(WebView::class.java)!!
        // The player view's inner web view exposes the bridge under this name, so the test can
        // call it as the page would.
        val bridge = shadowOf(web).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
        bridge.sendYouTubeIFrameAPIReady()
        bridge.sendReady()
        settle()
        bridge.sendError("100")
        settle()

        assertEquals(VideoPlayerScreenState.PlayMode.Native, activity.model.state.value.playMode)
        // the native player took the file
        assertEquals(url, activity.model.player.currentMediaItem?.mediaId)
        assertEquals(true, activity.model.player.playWhenReady)
    }

    @Test
    fun aDiscoverListThatLoadsClearsTheErrorOfTheVideoBefore() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            if (ex.requestURI.path == "/caido") ex.sendResponseHeaders(500, -1)
            else {
                val body = "<x><r><Titulo>Otro</Titulo><IdMedio>9</IdMedio><Proveedor>1</Proveedor></r></x>".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            ex.close()
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            val activity = open(Video(tipoVideo = 1, idVideo = 7, providerIdVideo = "yt7", urlDiscover = "$base/caido"))
            val model = activity.model
            // Polls up to 200 times, settling and sleeping 25 ms each round, until the failed list
            // request sets errorDiscover.
            repeat(200) { if (!model.state.value.errorDiscover) { settle(); Thread.sleep(25) } }
            // Reached through /caido, which answers 500.
            assertTrue(model.state.value.errorDiscover)

            // the user picks another video, whose list loads
            model.loadVideo(Video(tipoVideo = 1, idVideo = 8, providerIdVideo = "yt8", urlDiscover = "$base/lista"), null, null)
            // Waits until the second video's list holds items, then settles once more so the state
            // update has landed.
            repeat(200) { if (model.state.value.discover.isEmpty()) { settle(); Thread.sleep(25) } }
            settle()
            assertEquals("Otro", model.state.value.discover.single().titulo)
            assertEquals(false, model.state.value.errorDiscover)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun mediaDiscoverOfTheNextVideoHoldsOnlyItsOwnItems() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = "<x><r><Titulo>${ex.requestURI.path.drop(1)}</Titulo></r></x>".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }; ex.close()
        }
        server.start()
        val model = MediaViewModel(MediaConfigs())
        // the user switches to a second video while the first one's list is still downloading
        listOf("uno", "dos").forEach { model.playVideo(Video(titulo = it, urlDiscover = "http://127.0.0.1:${server.address.port}/$it")) }
        // Forty rounds of settling and a 25 ms sleep give both downloads time to finish before the
        // server stops.
        repeat(40) { settle(); Thread.sleep(25) }
        server.stop(0)
        // Only the second video's item is left in the list.
        assertEquals(listOf("dos"), model.discoverList.map { it.titulo })
    }

    /**
     * Returns null when the starter starts no activity; otherwise it builds the activity from the
     * intent the starter used.
     */
    private fun openFullscreen(youtubeId: String?, url: String?): FullscreenYoutubeActivity? {
        val app = RuntimeEnvironment.getApplication()
        FullscreenYoutubeActivity.startActivity(app, youtubeId, url)
        val started = shadowOf(app).nextStartedActivity ?: return null
        return Robolectric.buildActivity(FullscreenYoutubeActivity::class.java, started).setup().get()
    }

    @Test
    fun fullscreenYouTubeOpensTheIdBeforeTheUrl() {
        // Given both an id and a URL, the test expects the YouTube player view.
        val activity = openFullscreen("yt7", "http://127.0.0.1:9/embed/yt7")!!
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        assertNotNull(content.find(YouTubePlayerView::class.java))
    }

    @Test
    fun fullscreenYouTubeWithOnlyAUrlLoadsItInAWebViewAndWithNeitherDoesNotStart() {
        val activity = openFullscreen(null, "http://127.0.0.1:9/embed/yt8")!!
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        assertNull(content.find(YouTubePlayerView::class.java))
        // With only a URL there is no YouTube view, and a plain web view loads the URL as given.
        assertEquals("http://127.0.0.1:9/embed/yt8", shadowOf(content.find(WebView::class.java)!!).lastLoadedUrl)

        // With neither an id nor a URL, no activity is started.
        assertNull(openFullscreen(null, null))
    }
}
