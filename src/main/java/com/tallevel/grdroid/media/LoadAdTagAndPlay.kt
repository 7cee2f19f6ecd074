/*
 * Fetches the ad tag URL for a video, then on the main thread removes the spinner, sets the
 * newsletter views, sends tracking hits and starts playback. The ad tag lookup runs before the
 * switch to Dispatchers.Main, so it stays off the UI thread only if the caller is. Nothing plays
 * while offline.
 */
package com.tallevel.grdroid.media

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.tallevel.grdroid.R
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Connectivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BaseMediaActivity.loadAdTagAndPlay(
    video: Video,
    progressBar: ProgressBar
) {

    val adTagUrl = this.getAdTagUrl(video.idVideo,"video")
    Log.d("BaseMediaActivity","adTagUrl: $adTagUrl")
    withContext(Dispatchers.Main) {

        playerContainer.removeView(progressBar)

        // The newsletter is offered only when a newsletter URL is configured, the video is TV
        // content and it isn't opted out; a null configs counts as no URL.
        val hasNewsletter =
            !configs?.urlNewsletter.isNullOrEmpty() && video.isTv && !video.disableNewsLetter

        viewModel.setHasNewsletter(hasNewsletter)

        viewModel.textNewsletter = getString(R.string.video_newsletter, video.programa)

        findViewById<View>(R.id.container_newsletter_land).visibility =
            if (viewModel.getHasNewsletter())
                View.VISIBLE
            else
                View.INVISIBLE

        findViewById<View>(R.id.btn_show_newsletter).visibility =
            if (viewModel.getHasNewsletter())
                View.VISIBLE
            else
                View.INVISIBLE

        findViewById<TextView>(R.id.txt_newsletter).text = viewModel.textNewsletter

        findViewById<TextView>(R.id.txt_newsletter_land).text = viewModel.textNewsletter

        // Checks which newsletter form is showing: the landscape email field in single-line mode,
        // otherwise the portrait container. The container opens only if both checks hold.
        val isFormNewsletterVisible =
            findViewById<View>(
                if (viewModel.getNewsletterSingleLine())
                    R.id.et_mail_newsletter_land
                else
                    R.id.container_newsletter
            ).visibility == View.VISIBLE


        showNewsLetterContainer(hasNewsletter && isFormNewsletterVisible)

        sendInfostats(video)
        sendGRCxenseHit(video)
        onVideoChanged(video)

        val idVideo = video.providerIdVideo
        val urlVideo = video.urlVideo

        if (Connectivity.isOnline(this@loadAdTagAndPlay)) {
            networkErrorScreen?.visibility = View.GONE

            // A non-blank provider id wins even when urlVideo is also set. With neither, the
            // activity finishes with a not-available message.
            if (!idVideo.isNullOrBlank()) {

                playOnYoutube(idVideo, urlVideo, adTagUrl)

            } else if (!urlVideo.isNullOrBlank()) {

                playOnExoPlayer(urlVideo, adTagUrl)
            } else {
                finishWithResourceNotAvailableMessage()
            }
        } else {
            networkErrorScreen?.visibility = View.VISIBLE
        }
    }
}
