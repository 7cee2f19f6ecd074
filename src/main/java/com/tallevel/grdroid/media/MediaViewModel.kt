/*
 * Holds the state of a media screen: the current video in LiveData and a list of related
 * "discover" videos fetched as XML. playVideo sets the video and starts a download whose URL has
 * its placeholders filled from MediaConfigs. The parsed items are copied into discoverList only if
 * that download is still the latest one. A shared listener then posts the error, availability and
 * loading flags. retryLoadingVideo and reload re-emit the same video by setting null and then the
 * value again.
 */
package com.tallevel.grdroid.media

import android.text.TextUtils
import android.util.Xml
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.objects.MediaConfigs
import com.tallevel.grdroid.video_player.data.DiscoverContentHandler
import kotlinx.coroutines.launch

class MediaViewModel(private val configs: MediaConfigs?) : ViewModel() {

    val currentVideo = MutableLiveData<Video?>()
    val hasDiscover = MutableLiveData(true)
    val discoverList = mutableListOf<Video>()
    val loadingDiscover = MutableLiveData<Boolean?>()
    val errorDiscover = MutableLiveData(false)

    var playFinished = false
    private var showDiscover = true
    var textNewsletter : String? = null
    private var hasNewsletter = false
    private var newsletterSingleLine: Boolean = false
    private var discoverRequest: MutableList<Video>? = null


    fun setShowDiscover(value: Boolean) {
        this.showDiscover = value
    }

    fun getShowDiscover() = showDiscover

    fun getHasNewsletter() = hasNewsletter

    fun setHasNewsletter(value: Boolean) {
        hasNewsletter = value
    }

    fun getNewsletterSingleLine() = newsletterSingleLine

    fun setNewsletterSingleLine(value: Boolean) {
        newsletterSingleLine = value
    }



    fun playVideo(video : Video) {
        // A video equal to the current one is ignored, so no second discover download starts for
        // it.
        if (currentVideo.value == video) return
        currentVideo.value = video
        getDiscover(video)
    }

    private fun getDiscover(video: Video) {
        val urlDiscover = video.urlDiscover
        if (!TextUtils.isEmpty(urlDiscover)) {
            // When configs or one of its fields is null, that placeholder is replaced by an empty
            // string instead of a value.
            val url = urlDiscover?.replace("[IDAPP]", configs?.idApp ?: "")
                ?.replace("[GRID]", configs?.grid ?: "")
                ?.replace("[VERSIONAPP]", configs?.appVersion ?: "")
            // Cleared in place so old items do not count toward the new result. Each download fills
            // a list of its own; only the latest one's items reach discoverList, on the main thread.
            discoverList.removeAll { true }
            // discoverRequest always points at the newest request's list, so an older callback can
            // recognise itself as stale.
            val requestList = mutableListOf<Video>().also { discoverRequest = it }
            loadingDiscover.value = true
            Net.downloadXML(
                url,
                Xml.Encoding.UTF_8,
                DiscoverContentHandler(requestList),
                "greforma/iphonenoticias",
                object : DownloadListener by downloadListenerDiscover {
                    override fun onXMLReady(success: Boolean) {
                        if (discoverRequest !== requestList) return
                        discoverList.addAll(requestList)
                        downloadListenerDiscover.onXMLReady(success)
                    }
                }
            )
        } else {
            // When there is no discover URL, the loading and error flags are left untouched and
            // only hasDiscover is turned off.
            hasDiscover.value = false
        }
    }

    /**
     * Unlike reload, this also starts a fresh discover download for the same video.
     */
    fun retryLoadingVideo() {
        currentVideo.value?.let { value ->
            currentVideo.value = null
            currentVideo.value = value
            getDiscover(value)
        }
    }

    fun reload() {
        viewModelScope.launch {
            currentVideo.value?.let { value ->
                currentVideo.value = null
                currentVideo.value = value
            }
        }
    }


    private val downloadListenerDiscover = object : DownloadListener {
        override fun onXMLReady(success: Boolean) {
            // postValue can be called from any thread, whereas setValue needs the main thread.
            errorDiscover.postValue(!success)
            // A successful download that yields zero items gives errorDiscover false and
            // hasDiscover false, which also hides discover.
            val hasDiscover = success && discoverList.isNotEmpty()
            this@MediaViewModel.hasDiscover.postValue(hasDiscover)
            this@MediaViewModel.showDiscover = hasDiscover
            loadingDiscover.postValue(false)
        }

        override fun onImagesReady() {
        }

    }

    class Factory(private val configs: MediaConfigs?) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Any other ViewModel class is rejected, which is why the unchecked cast below holds.
            if (modelClass != MediaViewModel::class.java) throw IllegalArgumentException()
            @Suppress("UNCHECKED_CAST")
            return MediaViewModel(configs) as T
        }
    }

}
