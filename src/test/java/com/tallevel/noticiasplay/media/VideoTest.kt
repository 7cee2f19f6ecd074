package com.tallevel.noticiasplay.media

import android.net.ConnectivityManager
import androidx.lifecycle.ViewModelProvider
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.tallevel.content.findViews
import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.video_player.presentation.VideoPlayerScreenState
import com.tallevel.grdroid.video_player.presentation.VideoPlayerViewModel
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloVideo
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.articles.data.parser.ArticuloParser
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.videos.ui.ImplVideoPlayerActivity
import com.tallevel.testing.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/**
 * A video article of the videos cover, opened as Utils.open opens type 2: ImplVideoPlayerActivity
 * plays its media. (A file without a YouTube id goes to the native player only on the YouTube page's
 * error, reported by its JavaScript: see grdroid's VideoPlayerActivityTest.)
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (see MediaHost): the app's background work (access checks, Firebase) keeps
// touching process-wide state after a test ends.
@Config(instrumentedPackages = ["com.tallevel.noticiasplay.media"])
class VideoTest {
    @get:Rule val server = StandInServer()
    @get:Rule val fresh = MediaHost.FreshProcess()

    private fun open(youTubeId: String?): ImplVideoPlayerActivity {
        MediaHost.loadConfig()
        val list = mutableListOf<ArticuloBase>()
        JsonDownloader().parser(ArticuloParser(MediaHost.app.getString(R.string.idgrupo), null, list, null, null, 20)).sync("${server.base}/portada/20.json")
        val video = list.filterIsInstance<ArticuloVideo>().first()
        youTubeId?.let { video.providerIdVideo = it }
        Utils.open(MediaHost.app, video, list, 20)
        val activity = MediaHost.startNext(ImplVideoPlayerActivity::class.java)
        // The player starts once the system reports the network, as a device does at once.
        val connectivity = MediaHost.app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork ?: ShadowNetwork.newInstance(1)) }
        MediaHost.settleUntil(3) { false }
        return activity
    }

    @Test
    fun aYouTubeIdGoesToTheYouTubePlayerView() {
        val activity = open("yt202")
        assertEquals(VideoPlayerScreenState.PlayMode.Youtube, ViewModelProvider(activity)[VideoPlayerViewModel::class.java].state.value.playMode)
        // The article's video, with its YouTube id, is in the YouTube player view.
        val view = findViews<YouTubePlayerView>(activity.window.decorView).single()
        assertEquals("yt202", (view.tag as Video).providerIdVideo)
        assertEquals(202, (view.tag as Video).idVideo)
    }
}
