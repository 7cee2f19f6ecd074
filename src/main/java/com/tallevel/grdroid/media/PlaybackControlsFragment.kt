package com.tallevel.grdroid.media

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tallevel.grdroid.R
import com.tallevel.grdroid.log.Log

import java.io.Serializable
import java.util.ArrayList
import java.util.Locale

/**
 * A split controller implementation of the [PlaybackService].
 * Contains buttons that allows users to notify the playback service.
 */
class PlaybackControlsFragment : Fragment() {

    companion object {

        private val TAG = "PlaybackControlsFragment"
        private val LOCALE_MX = Locale("es", "MX")

        private val SECS = 60

        private val KEY_PLAYBACK_DATA = "playbackData"

        private val BTN_PLAY_PAUSE = "btn_play_pause"
        private val BTN_SKIP_PREV = "btn_skip_prev"
        private val BTN_SKIP_NEXT = "btn_skip_next"
        private val BTN_FAST_FORWARD = "btn_fast_forward"
        private val BTN_FAST_REWIND = "btn_fast_rewind"

        private val ALPHA_DISABLED = 0.34f
        private val ALPHA_ENABLED = 1f

        private val ZERO = 0
        private val ONE = 1

        private const val FORMAT_TIME = "%02d:%02d"
    }

    /**
     * Interface to notify activities or fragment for playback status changes.
     */
    interface PlaybackListener {
        /**
         * Called when the [PlaybackService] notifies playback status to this controller.
         * @param playbackData The playback data status
         */
        fun onStatusNotified(playbackData: PlaybackData?)
    }

    private var mPlaybackData: PlaybackData? = PlaybackData()
    private var mPlaybackListener: PlaybackListener? = null

    /**
     * Set callbacks to handle playback data transfer with an activity or fragment.
     * @param playbackListener The playback callbacks
     */
    fun setPlaybackListener(playbackListener: PlaybackListener?) {
        mPlaybackListener = playbackListener
    }

    /**
     * Load and New set of audios.
     * @param lstAudios The list of audios
     * @param index The audio to start playing
     * @param autoplay If the playback should start by itself
     */
    fun load(lstAudios: ArrayList<Audio>?, index: Int, autoplay: Boolean) {
        mPlaybackData?.lstAudios = lstAudios
        mPlaybackData?.currentIndex = index
        if (autoplay) perform("action_play")
    }

    /**
     * Load a single audio.
     * @param audio The audio
     * @param autoplay If the playback should start by itself
     */
    fun load(audio: Audio, autoplay: Boolean) {
        val lstAudios = ArrayList<Audio>(ONE)
        lstAudios.add(audio)
        load(lstAudios, ZERO, autoplay)
    }

    /**
     * Perform an action with playback data service.
     * @param action The action to perform
     * @param timeToSeek The position to seek in milliseconds
     */
    private fun perform(action: String, timeToSeek: Int = mPlaybackData!!.currentTime) {
        // Does nothing while the fragment is detached. The default timeToSeek is read first, so
        // mPlaybackData must be non-null on every call, even when the activity is null.
        activity?.let {
            val intent = Intent(action, null, it, PlaybackService::class.java)
            // Every action is sent with autoplay set to true, including pause and skip_to.
            intent.putExtra("autoplay", true)
            intent.putExtra("timeToSeek", timeToSeek)
            intent.putExtra("index", mPlaybackData!!.currentIndex)
            // The list travels as a Serializable extra. A null list is sent as a null extra.
            intent.putExtra("lstAudioUrls", mPlaybackData!!.lstAudios as Serializable?)
            // Passes the runtime class of the hosting activity, not a fixed class.
            intent.putExtra("playback_activity_class", it::class.java)
            it.startService(intent)
        }
    }

    /**
     * Format long time to a String mm:ss
     * @param time Time in s
     * @return String mm:ss
     */
    private fun getFormattedTime(time: Int): String {
        // Minutes are not wrapped at 60. For example, 125 s gives "02:05" and 3725 s gives
        // "62:05". The fixed locale keeps the digits the same on every device.
        return String.format(LOCALE_MX, FORMAT_TIME, (time / SECS), (time % SECS))
    }

    /**
     * SeekBar handling, set currentTimeText while tracking
     */
    private val mOnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if(view == null) return
            // Progress is in milliseconds, so it is divided by 1000 before formatting. Only user
            // drags update the text here; broadcasts set it otherwise.
            if (fromUser) view!!.findViewById<TextView>(R.id.txt_playback_current_time).text =
                getFormattedTime(seekBar.progress / 1000)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // A max of zero or less means no duration is known, so dragging neither pauses nor
            // seeks.
            if(seekBar.max <= 0) return
            // State 3 is the value that shows the pause icon. Pausing keeps the position from
            // moving under the thumb while dragging.
            mPlaybackData?.let { if(it.isState(3)) perform("action_pause") }
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            if(seekBar.max <= 0) return
            // The thumb position in milliseconds becomes the seek target.
            perform("action_skip_to", seekBar.progress)
        }

    }

    /**
     * Buttons handling, call correct action
     */
    private val oclRadiobuttons = View.OnClickListener { view ->
        when(view.tag as String){
            // Every view using this listener must carry one of the BTN_ tags as a String. Any
            // other String tag does nothing.
            BTN_PLAY_PAUSE -> {
                // Only play/pause checks the playlist. The other buttons get this listener only
                // once the state or index allows them.
                if(mPlaybackData!!.getPlaylistSize() > 0){
                    perform(if (mPlaybackData!!.isState(3)) "action_pause" else "action_play")
                }else {
                    // Fragment does not have a valid data to play, someone needs to call this.load()
                    Log.e(TAG, "No data, load audios through load() method")
                }
            }
            BTN_SKIP_PREV -> perform("action_previous")
            BTN_FAST_FORWARD -> perform("action_fast_foward")
            BTN_FAST_REWIND -> perform("action_rewind")
            BTN_SKIP_NEXT -> perform("action_next")
        }
    }

    /**
     * This receiver handles the LocalBroadcastManager messages with the "notify_status" action
     */
    private val playbackReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // Get notification data
            val dataPlaybackState = intent.getIntExtra("dataPlaybackState", 0)
            // A value of -1 marks a field missing from the broadcast.
            val dataCurrentTime = intent.getIntExtra("dataCurrentTime", -1)
            val dataTotalTime = intent.getIntExtra("dataTotalTime", -1)
            val dataCurrentIndex = intent.getIntExtra("dataCurrentIndex", -1)
            val dataLstAudios = intent.getParcelableArrayListExtra<Audio>("dataAudios")

            // Verify updates for same url differente audio
            val sameAudios = PlaybackData.verifySamePlaylist(mPlaybackData?.lstAudios, dataLstAudios)

            // Service values are copied only when both playlists hold the same URLs in the same
            // order.
            if(sameAudios){
                Log.v(TAG, "State Notified: same data, update playback values")
                mPlaybackData?.let{ it.state = dataPlaybackState }
                mPlaybackData?.let{
                    // Index and times are copied only in states 2 to 5. Other states keep the last
                    // known position.
                    if(it.getHasActiveState()){
                        it.currentIndex = dataCurrentIndex
                        it.currentTime = dataCurrentTime
                        it.totalTime = dataTotalTime
                    }
                }
            }else{
                // If current audios list is initialized, set the content now
                if(mPlaybackData?.lstAudios != null){
                    Log.w(TAG, "State Notified: diferent data, set content")
                    // Sends this fragment's list and index to the service so it switches to them.
                    perform("set_content")
                }else Log.w(TAG, "State notified: diferent data, no content to compare")
            }

            // Update UI
            view?.let {

                // Init new variables
                var txtCurrentTime = ""
                var txtTotalTime = ""

                // The UI reads mPlaybackData, not the intent. When the playlists differ, the
                // previous values stay on screen.
                val isSourceLoaded = mPlaybackData!!.getHasActiveState()
                val canSkipPrev = mPlaybackData!!.getCanSkipPrev()
                val canSkipNext = mPlaybackData!!.getCanSkipNext()

                // Initialize seekbar and texts
                val seekbarPlayback = it.findViewById<SeekBar>(R.id.seekbar_playback)
                // Max and progress are in milliseconds, matching the drag handling above.
                seekbarPlayback.max = mPlaybackData!!.totalTime
                seekbarPlayback.progress = mPlaybackData!!.currentTime

                // A missing time (-1) leaves the text empty.
                if(mPlaybackData!!.currentTime >= 0) txtCurrentTime = getFormattedTime(mPlaybackData!!.currentTime / 1000)
                it.findViewById<TextView>(R.id.txt_playback_current_time).text = txtCurrentTime

                // A total of zero or -1 leaves the text empty.
                if(mPlaybackData!!.totalTime > 0) txtTotalTime = getFormattedTime(mPlaybackData!!.totalTime / 1000)
                it.findViewById<TextView>(R.id.txt_playback_total_time).text = txtTotalTime

                // Update Views
                val progBar = it.findViewById<ProgressBar>(R.id.pbr_playback_controls)
                // The spinner shows only in state 1.
                progBar.visibility = if(mPlaybackData!!.isState(1)) View.VISIBLE else View.GONE

                val btnPlayPause = it.findViewById<ImageView>(R.id.btn_playback_play_pause)
                btnPlayPause.setImageResource(if(mPlaybackData!!.isState(3)) R.drawable.ic_pause else R.drawable.ic_play)

                val btnRewind = it.findViewById<ImageView>(R.id.btn_playback_rewind)
                btnRewind.alpha = if(isSourceLoaded) ALPHA_ENABLED else ALPHA_DISABLED
                // Removing the listener is what disables the button; the alpha only dims it.
                btnRewind.setOnClickListener(if(isSourceLoaded) oclRadiobuttons else null)

                val btnForward = it.findViewById<ImageView>(R.id.btn_playback_forward)
                btnForward.alpha = if(isSourceLoaded) ALPHA_ENABLED else ALPHA_DISABLED
                btnForward.setOnClickListener(if(isSourceLoaded) oclRadiobuttons else null)

                val btnSkipPrev = it.findViewById<ImageView>(R.id.btn_playback_skip_prev)
                btnSkipPrev.alpha = if(canSkipPrev) ALPHA_ENABLED else ALPHA_DISABLED
                btnSkipPrev.setOnClickListener(if(canSkipPrev) oclRadiobuttons else null)

                val btnSkipNext = it.findViewById<ImageView>(R.id.btn_playback_skip_next)
                btnSkipNext.alpha = if(canSkipNext) ALPHA_ENABLED else ALPHA_DISABLED
                btnSkipNext.setOnClickListener(if(canSkipNext) oclRadiobuttons else null)

            }

            // Notify external mPlaybackListener
            if(mPlaybackListener != null) mPlaybackListener!!.onStatusNotified(mPlaybackData)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Setup mPlaybackData instance
        val rootView = inflater.inflate(R.layout.fragment_playback_controls, container, false)
        // A restored instance has state 0, because state is not parcelled. If the key is absent,
        // getParcelable returns null and later calls on mPlaybackData fail.
        if(savedInstanceState != null) mPlaybackData = savedInstanceState.getParcelable(KEY_PLAYBACK_DATA)

        // Set correct callbacks, states and listeners to elements
        rootView.findViewById<View>(R.id.btn_playback_play_pause).setOnClickListener(oclRadiobuttons)
        val seekbarPlayback = rootView.findViewById<SeekBar>(R.id.seekbar_playback)
        seekbarPlayback.setOnSeekBarChangeListener(mOnSeekBarChangeListener)

        // Set color change according to SDK level
        when {
            // BlendModeColorFilter needs API 29. Older levels use the PorterDuff overload.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                val progBar = rootView.findViewById<ProgressBar>(R.id.pbr_playback_controls)
                progBar.indeterminateDrawable.colorFilter =
                    BlendModeColorFilter(Color.parseColor("#AAFFFFFF"), BlendMode.SRC_IN)
            }
            else -> {
                val progBar = rootView.findViewById<ProgressBar>(R.id.pbr_playback_controls)
                progBar.indeterminateDrawable.setColorFilter(
                    Color.parseColor("#AAFFFFFF"),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()

        // Subscribe to incoming notification messages
        activity?.let{
            // The receiver is registered before requesting status, so the immediate reply is not
            // lost.
            LocalBroadcastManager.getInstance(it).registerReceiver(playbackReceiver, IntentFilter("notify_status"))
            PlaybackService.notifyStatus(it)
        }
    }

    override fun onPause() {

        // Unsubscribe this fragment from notification messages
        activity?.let{
            // Broadcasts sent while paused are dropped. onResume asks for the status again.
            LocalBroadcastManager.getInstance(it).unregisterReceiver(playbackReceiver)
        }
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(KEY_PLAYBACK_DATA, mPlaybackData)
        super.onSaveInstanceState(outState)
    }
}
