/*
 * Shows a video full screen on a black FrameLayout, either as a YouTube id played in
 * YouTubePlayerView or as a URL loaded in a WebView with JavaScript enabled. startActivity puts
 * exactly one of the two into the intent and does not start the screen if both are null. onCreate
 * reads the extras and adds only the matching view. Because the layout is drawn edge to edge,
 * onCreate pads the container by the system-bar insets. onDestroy releases whichever view was
 * created.
 */
package com.tallevel.grdroid.media

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.transition.Slide
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.tallevel.grdroid.R
import com.tallevel.grdroid.log.Log
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

class FullscreenYoutubeActivity : AppCompatActivity() {

    // region static

    companion object {
        const val TAG = "FullscreenYoutubeActivity"

        const val YOUTUBE_ID = "youtubeId"
        const val URL = "url"

        /**
         * The id takes precedence: with youtubeId "a" and url "b", only YOUTUBE_ID is sent. The
         * scene-transition options bundle is built only when the context is an Activity; otherwise
         * null is passed.
         */
        fun startActivity(context: Context, youtubeId: String?, url: String?) {
            val intent = Intent(context, FullscreenYoutubeActivity::class.java)

            if (youtubeId != null)
                intent.putExtra(YOUTUBE_ID, youtubeId)
            else if (url != null)
                intent.putExtra(URL, url)
            else {
                Log.e(
                    TAG,
                    "youtubeId and url are both null or empty, aborting start activity"
                )
                return
            }

            context.startActivity(
                intent,
                if (context is Activity) ActivityOptions.makeSceneTransitionAnimation(context)
                    .toBundle() else null
            )
        }
    }

    // endregion

    // region yt player
    private var youtubePlayerView: YouTubePlayerView? = null
    private var webView: WebView? = null

    /**
     * onOpenLink opens the given uri in a Custom Tab, with sending the link to an external default
     * handler enabled.
     */
    private val youtubeListener: YouTubePlayerListener = object : AbstractYouTubePlayerListener() {
        fun onOpenLink(uri: Uri) {
            val customTabsIntent =
                CustomTabsIntent.Builder()
                    .setSendToExternalDefaultHandlerEnabled(true)
                    .build()

            customTabsIntent.launchUrl(this@FullscreenYoutubeActivity, uri)
        }
    }

    private val playerOptions: IFramePlayerOptions by lazy {
        IFramePlayerOptions.Builder()
            .autoplay(1)
            .origin(
                Uri.Builder()
                    .scheme("https")
                    .authority(applicationContext.packageName)
                    .build()
                    .toString()
            )
            .controls(1)
            .build()
    }
    private lateinit var container: FrameLayout
    //endregion

    // region android lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        window.enterTransition = Slide()

        var youtubeId: String? = null
        var url: String? = null
        // Without extras, both values stay null, no player or WebView is added, and the screen
        // stays black.
        intent.extras?.let {
            youtubeId = it.getString(YOUTUBE_ID)
            url = it.getString(URL)
        }

        //region ui elements
        val background = ResourcesCompat.getColor(resources, R.color.black, null)
        container = FrameLayout(this).apply {
            setBackgroundColor(background)
        }
        setContentView(container)

        //endregion

        val mainContainer = findViewById<View>(android.R.id.content)

        // The elvis operator runs the URL branch only when youtubeId is null, because the let
        // block returns a non-null Unit.
        youtubeId?.let { yid ->
            youtubePlayerView = YouTubePlayerView(this).apply {
                // Automatic initialization is off because initialize is called explicitly below
                // with the custom player options.
                enableAutomaticInitialization = false
            }
            container.addView(youtubePlayerView)
            youtubePlayerView?.initialize(youtubeListener, true, playerOptions, yid)

        } ?: url?.let { urlYt ->
            webView = WebView(this).apply {
                settings.javaScriptEnabled = true
            }
            container.addView(webView)
            webView?.loadUrl(urlYt)
        }

        // The listener is set on the content root, but the padding goes on the container. The
        // insets are returned unconsumed so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(mainContainer) { _, insets ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            container.setPadding(
                systemInsets.left,
                systemInsets.top,
                systemInsets.right,
                systemInsets.bottom
            )
            container.requestLayout()
            insets
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The YouTube player and the WebView are released here.
        youtubePlayerView?.release()
        // Only one of the two views exists, so the other safe call does nothing.
        webView?.destroy()
    }

    //endregion
}
