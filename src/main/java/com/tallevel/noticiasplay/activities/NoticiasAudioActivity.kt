/*
 * Plays news audio organised by section in an expandable playlist. A background load reads the
 * sections and their audios, filters the audios by text length, and hands the result to the
 * adapter on the main thread. Picking an item through the adapter's listener records the group,
 * child and audio, loads a preview image, and downloads the MP3 to a scratch file that the
 * VideoView plays once prepared. currentState (stop, play or pause) controls the play icon, audio
 * focus, seekbar polling and the seekbar listener. Selection, position and scroll are saved with
 * instance state and replayed by loadSecciones, which also runs again on each news-updated
 * broadcast.
 */
package com.tallevel.noticiasplay.activities

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import android.widget.ViewFlipper

import androidx.core.content.res.ResourcesCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import coil.Coil
import coil.request.ImageRequest
import coil.target.Target

import com.tallevel.grdroid.cierre.FBHelper
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.storage.AppStorage
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grshare.Share
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.adapters.ExpandablePlaylistAdapter
import com.tallevel.noticiasplay.objects.ArticuloAudio
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.noticiasplay.services.NewsBroadcastReceiver
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.DownloadAudio
import com.tallevel.noticiasplay.utilities.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The selection and playback fields outlive view rebinding, so construye can rebuild the player UI
 * from them after the layout is inflated again.
 */
class NoticiasAudioActivity : ParentActivity() {
    lateinit var mExpandableAdapter: ExpandablePlaylistAdapter
    /**
     * Comes from the launching intent; loadSecciones expands the group whose section id matches
     * it.
     */
    var idSeccion = 0
    private var icPlay: Drawable? = null
    private var icPause: Drawable? = null
    private lateinit var mPlay: ImageView
    private lateinit var mAudioPlayer: VideoView
    lateinit var mExpandableListView: ExpandableListView
    private lateinit var mFlipper: ViewFlipper
    private lateinit var prevista: ImageView
    private lateinit var title: TextView
    private lateinit var txtCurrentTime: TextView
    private lateinit var txtRemainingTime: TextView
    private lateinit var seekbar: SeekBar
    private var splash: Drawable? = null
    private var currentAudio: ArticuloAudio? = null
    /**
     * -1 in currentGroup or currentChild means nothing is selected; focusItem and construye skip
     * negative positions.
     */
    private var currentGroup = -1
    private var currentChild = -1
    /**
     * Holds STATE_STOP, STATE_PLAY or STATE_PAUSE, starting at STATE_STOP (0).
     */
    private var currentState = 0
    /**
     * Milliseconds to seek to on the next resume. It is restored from saved state and reset to 0
     * after one use.
     */
    var lastTime = 0
    private var audioManager: AudioManager? = null
    private var audioFocusRequest: AudioFocusRequest? = null
    private var newsBroadcastReceiver: NewsBroadcastReceiver? = null

    /**
     * Every id in BUTTONS shares this listener. The clicked view's tag is parsed as an integer and
     * passed to execute as the option, so the tag must be numeric.
     */
    private val cListener = View.OnClickListener { v: View? ->
        val integer = v!!.tag.toString().toInt()
        execute(integer)
    }

    private val playlistListener = object: ExpandablePlaylistAdapter.PlaylistListener {
        override fun onItemSelected(audio: ArticuloAudio, groupPos: Int, childPos: Int) {
            // Choosing the item that is already current does nothing, so a repeat tap does not
            // start the download again.
            if (currentGroup != groupPos || currentChild != childPos) {
                currentAudio = audio
                currentGroup = groupPos
                currentChild = childPos
                focusItem(currentGroup, currentChild)
                // A null image URL becomes empty, and descargaImagen answers that with the splash
                // drawable.
                descargaImagen(audio.imagenUrl ?: "")
                title.text = audio.titulo
                title.isSelected = true
                downloadAudio()
            }
        }

        // Group taps are handled here by toggling the group's expansion by hand.
        override fun onGroupSelected(groupPos: Int) {
            if (mExpandableListView.isGroupExpanded(groupPos))
                mExpandableListView.collapseGroup(groupPos)
            else
                mExpandableListView.expandGroup(groupPos)
        }
    }

    private val oscListener = object: SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Progress is in milliseconds and is divided by 1000 to get seconds. Example: progress
            // 75500 with max 180000 shows 01:15, and the remaining time (104500 ms, so 104 s)
            // shows -01:44.
            txtCurrentTime.text = getFormattedTime(progress / 1000, false)
            txtRemainingTime.text = getFormattedTime((seekBar.max - progress) / 1000, true)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // Pausing while the user drags ends the polling runnable at its next tick, because it
            // only reposts in STATE_PLAY. Without this, polling would move the thumb back under
            // the finger.
            if (currentState == STATE_PLAY) pause()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // The seek and resume run only in STATE_PAUSE. A drag that starts while already paused
            // therefore also restarts playback.
            if (currentState == STATE_PAUSE) {
                mAudioPlayer.seekTo(seekbar.progress)
                resume()
            }
        }
    }

    /**
     * One listener serves both the API 26+ focus request and the older requestAudioFocus call, and
     * it forwards every change to onFocusChanged.
     */
    private val requestChangeListener = AudioManager.OnAudioFocusChangeListener {
        focusChanged: Int -> onFocusChanged(focusChanged)
    }

    interface LoadSeccionesListener {
        fun onLoadReady(lstSecciones: List<SeccionLite>, mapChilds: Map<String, List<ArticuloAudio>>)
    }

    /**
     * Loads on the IO dispatcher and reports to its listener once, clearing the listener after the
     * call. The callback runs on the IO thread, so the receiver has to move UI work to the main
     * thread, as loadSecciones does.
     */
    inner class LoadSeccionesThread(val ctx: Context, listener: LoadSeccionesListener) {
        var mListener: LoadSeccionesListener? = listener

        fun start() {
            val coroutine = CoroutineScope(Dispatchers.IO)
            coroutine.launch {
                // LinkedHashMap keeps the entries in the same order as listSecFiltered.
                val map = LinkedHashMap<String, List<ArticuloAudio>>()
                val dm = Utils.getDataManager(ctx)
                val listSec = dm.getSeccionesLite(1, false, true)

                val listSecFiltered = ArrayList<SeccionLite>()
                for (i in listSec.indices) {
                    val s = listSec[i]
                    var listAud = dm.getAudios(s.id)
                    listAud = filterAudiosByTextlength(ctx, listAud)
                    // A section whose audio list is null or empty after filtering is left out of
                    // both the list and the map, so the two stay in step.
                    if (!Utilities.isNullorEmptyList(listAud)) {
                        listSecFiltered.add(s)
                        // Keys are section names, so a later section with the same name replaces
                        // the earlier entry's audios.
                        map[listSec[i].name] = listAud
                    }
                }
                if (mListener != null) {
                    mListener!!.onLoadReady(listSecFiltered, map)
                    mListener = null
                }
            }
        }
    }

    /**
     * time is in seconds. Minutes are time / 60 and seconds are time % 60, each padded to two
     * digits. Example: 125 gives "02:05", or "-02:05" when negative is true. Minutes above 99
     * print more digits.
     */
    private fun getFormattedTime(time: Int, negative: Boolean): String {
        val format = String.format(
            Utils.LOCALE_MX, if (negative) FORMAT_TIME_NEGATIVE else FORMAT_TIME,
            time / 60, time % 60
        )
        return format
    }

    /**
     * Every download goes to the same mediaplayertmp.dat path, so each new track overwrites the
     * previous one. play reads the file only after the download reports success.
     */
    private fun downloadAudio() {
        if (currentAudio != null && !Utilities.isNullorEmpty(currentAudio!!.mp3Url)) {
            val mp3path = AppStorage.getExternalStoragePath(this) + "mediaplayertmp.dat"
            DownloadAudio(currentAudio!!.mp3Url, mp3path,
                object : DownloadListener {
                    override fun onXMLReady(success: Boolean) {
                        if (success) play(mp3path)
                        else Utilities.showCustomToast(
                            resources.getString(R.string.msg_audio_fail),
                            Utils.LENGTH_LONG, Utils.TOAST_CENTER, this@NoticiasAudioActivity
                        )
                    }

                    override fun onImagesReady() {

                    }
                }).start()
        } else Utilities.showCustomToast(
            getString(R.string.settings_no_se_encuentra_archivo),
            LENGTH_SHORT, Utils.TOAST_CENTER, this
        )
    }

    /**
     * On API 26+ this reuses the request built in setupAudioManager. Older versions request gain
     * on STREAM_MUSIC with the same listener.
     */
    private fun requestFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest != null)
                audioManager?.requestAudioFocus(audioFocusRequest!!)
        } else {
            audioManager?.requestAudioFocus(
                requestChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }
    }

    /**
     * Mirrors requestFocus for each API level. pause and stop call it.
     */
    private fun abandonFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest != null)
                audioManager?.abandonAudioFocusRequest(audioFocusRequest!!)
        } else {
            audioManager?.abandonAudioFocus(requestChangeListener)
        }
    }

    /**
     * Only a full gain (which resumes) and a permanent loss (which pauses) change playback.
     * Transient losses, including the duck case, are only logged.
     */
    private fun onFocusChanged(focusChanged: Int) {
        when (focusChanged) {
            AudioManager.AUDIOFOCUS_GAIN ->
            {
                Log.d(TAG, "AUDIOFOCUS_GAIN")
                resume()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ->
                Log.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK")
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ->
                Log.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT")
            AudioManager.AUDIOFOCUS_LOSS ->
            {
                Log.d(TAG, "AUDIOFOCUS_LOSS")
                pause()
            }
        }
    }

    /**
     * The state becomes STATE_PLAY before the player is ready. Playback actually starts in the
     * prepared listener through resume, after the seekbar max is set to the duration in
     * milliseconds.
     */
    private fun play(mp3Path: String) {
        requestFocus()
        currentState = STATE_PLAY
        mAudioPlayer.setVideoPath(mp3Path)
        // stop runs first, so the state is STATE_STOP and the seekbar is reset before the adapter
        // moves to the next audio.
        mAudioPlayer.setOnCompletionListener {
            stop()
            mExpandableAdapter.nextAudio()
        }
        mAudioPlayer.setOnPreparedListener { mp: MediaPlayer ->
            seekbar.max = mp.duration
            txtCurrentTime.text = "00:00"
            txtRemainingTime.text = getFormattedTime(mp.duration / 1000, true)
            resume()
            // Sends the current audio's stats fields and whether libre equals 1.
            Utils.sendInfostats(
                this@NoticiasAudioActivity, "84",
                currentAudio?.infostatsIdfp,
                currentAudio?.infostatsFechapub,
                currentAudio?.libre == 1, null
            )
        }
        // This enables the seekbar; stop disables it again.
        seekbar.isEnabled = true
    }

    /**
     * Also used for the first start after preparation. Every 250 ms the runnable copies the player
     * position into the seekbar, which updates the time labels through oscListener. It reposts
     * only while STATE_PLAY holds and the position is before the end.
     */
    private fun resume() {
        requestFocus()
        currentState = STATE_PLAY
        mAudioPlayer.start()
        mPlay.setImageDrawable(icPause)
        txtRemainingTime.visibility = View.VISIBLE
        seekbar.postDelayed(object : Runnable {
            override fun run() {
                val currentPosition = mAudioPlayer.currentPosition
                val duration = mAudioPlayer.duration
                seekbar.progress = currentPosition
                if (currentState == STATE_PLAY && currentPosition < duration) {
                    seekbar.postDelayed(this, SEEKBAR_SAMPLING_TIME.toLong())
                }
            }
        }, SEEKBAR_SAMPLING_TIME.toLong())
        // The seek comes after start, so a position restored from saved state is applied on the
        // first resume and then cleared.
        if (lastTime > 0) {
            mAudioPlayer.seekTo(lastTime)
            lastTime = 0
        }
        // The seekbar listener is attached only here. The time labels follow progress changes only
        // after playback has begun.
        seekbar.setOnSeekBarChangeListener(oscListener)
    }

    /**
     * Keeps the seekbar listener attached, so while paused a drag still updates the labels and
     * resumes on release.
     */
    private fun pause() {
        abandonFocus()
        currentState = STATE_PAUSE
        mAudioPlayer.pause()
        mPlay.setImageDrawable(icPlay)
    }

    /**
     * stopPlayback releases the player's media. Playing again goes through downloadAudio and play,
     * which sets the video path anew.
     */
    private fun stop() {
        abandonFocus()
        currentState = STATE_STOP
        mAudioPlayer.stopPlayback()
        mPlay.setImageDrawable(icPlay)
        txtCurrentTime.text = "00:00"
        txtRemainingTime.visibility = View.INVISIBLE
        seekbar.setOnSeekBarChangeListener(null)
        seekbar.progress = 0
        seekbar.isEnabled = false
    }

    /**
     * Converts a group/child pair to a flat list position. Example: groupPos 2, where group 0 is
     * expanded with 3 children and group 1 is collapsed, gives len = (3+1) + (0+1) = 5. With
     * childPos 1, pos = 5 + 2 = 7.
     */
    fun focusItem(groupPos: Int, childPos: Int) {
        if (groupPos >= 0 && childPos >= 0) {
            mExpandableListView.expandGroup(groupPos)
            // Flat list position: each preceding group header plus its visible children
            var len = 0
            for (i in 0 until groupPos) {
                len += (if (mExpandableListView.isGroupExpanded(i)) mExpandableAdapter.getGroupChildCount(
                    i
                )
                else 0) + 1
            }
            val pos = len + (childPos + 1)
            mExpandableListView.smoothScrollToPosition(pos)
        }
    }

    /**
     * In OPTION_PLAY, play and pause toggle, while STATE_STOP downloads the current audio again.
     * Previous and next are left to the adapter. Any other option value does nothing here.
     */
    private fun execute(option: Int) {
        when (option) {
            OPTION_STOP -> stop()
            OPTION_PLAY -> when (currentState) {
                STATE_PLAY -> pause()
                STATE_PAUSE -> resume()
                else -> downloadAudio()
            }

            OPTION_PREV -> mExpandableAdapter.prevAudio()
            OPTION_NEXT -> mExpandableAdapter.nextAudio()
        }
    }

    /**
     * Runs after getViews, both at creation and after re-inflation. It reapplies the icon, the
     * button listeners, the selected item's title and image, and, when not stopped, the seekbar
     * and labels from the live player.
     */
    private fun construye() {
        mExpandableListView.setAdapter(mExpandableAdapter)
        mExpandableListView.isFocusable = true
        mExpandableListView.dividerHeight = 0
        mPlay.setImageDrawable(if (currentState == STATE_PLAY) icPause else icPlay)
        for (i in BUTTONS) findViewById<View>(i).setOnClickListener(cListener)
        if (currentGroup >= 0 && currentChild >= 0 && currentAudio != null) {
            focusItem(currentGroup, currentChild)
            title.text = currentAudio?.titulo
            title.isSelected = true
            currentAudio?.imagenUrl?.let { descargaImagen(it) }
        }
        // In STATE_PAUSE the listener is set to null here. After a rebuild, drags while paused do
        // not update the labels until resume attaches it again.
        if (currentState != STATE_STOP) {
            seekbar.max = mAudioPlayer.duration
            seekbar.progress = mAudioPlayer.currentPosition
            seekbar.setOnSeekBarChangeListener(if (currentState == STATE_PLAY) oscListener else null)

            txtCurrentTime.text = getFormattedTime(mAudioPlayer.currentPosition / 1000, false)
            txtRemainingTime.text = getFormattedTime(
                (mAudioPlayer.duration -
                        mAudioPlayer.currentPosition) / 1000, true
            )
        }
    }

    /**
     * With an empty URL it shows the splash drawable and returns false. Otherwise it queues an
     * asynchronous Coil load of the transformed URL and returns true as soon as the load is
     * queued, not when it finishes.
     */
    private fun descargaImagen(url: String): Boolean {
        if (Utilities.isNullorEmpty(url)) {
            prevista.setImageDrawable(splash)
            mFlipper.startFlipping()
            mFlipper.stopFlipping()
            return false
        } else {
            val transformedURL = Utils.getTransformedURL(this, url, null, Utils.SIZE.BIG, 0, null)
            val imageLoader = Coil.imageLoader(prevista.context)
            val request = ImageRequest.Builder(prevista.context)
                .data(transformedURL)
                .target(prevista)
            // This target replaces the prevista target given to the builder, so the drawable is
            // set in onSuccess. On error only a log entry is written and the current image stays.
            request.target(object : Target {
                override fun onError(error: Drawable?) {
                    Log.e(TAG, "descargaImagen() ")
                }

                override fun onSuccess(result: Drawable) {
                    prevista.setImageDrawable(result)
                    mFlipper.startFlipping()
                    mFlipper.stopFlipping()
                }
            })
            imageLoader.enqueue(request.build())
            return true
        }
    }

    /**
     * Must run after the player layout is inflated into Audio_lyt_content, since these views are
     * looked up there. The title starts from the intent's "title" extra, if present.
     */
    private fun getViews(){
        mExpandableListView =
            findViewById<View>(R.id.elv_audio) as ExpandableListView
        mPlay = findViewById<View>(R.id.AudioCtrl_img_play) as ImageView
        mFlipper = findViewById(R.id.Audio_fli_image)
        prevista = findViewById<ImageView>(R.id.flip1)
        title = findViewById<View>(R.id.title) as TextView
        mFlipper.inAnimation = AnimationUtils.loadAnimation(this, R.anim.push_up_in)
        mFlipper.outAnimation = AnimationUtils.loadAnimation(this, R.anim.push_up_out)
        val extras = intent.extras
        if (extras != null) {
            title.text = extras.getString("title")
        }
        findViewById<View>(R.id.back).setOnClickListener { onBackPressed() }
        seekbar = findViewById(R.id.seekbar_audio_activity)
        txtCurrentTime = findViewById(R.id.txt_current_time_audio_activity)
        txtRemainingTime = findViewById(R.id.txt_remaining_time_audio_activity)
    }

    /**
     * Passes the result to Share and FBHelper before the superclass handles it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Share.onActivityResult(requestCode, resultCode, data)
        FBHelper.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Swaps in the landscape or portrait player layout. getViews rebinds every view field it
     * covers; mAudioPlayer and the adapter are kept as they are.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val lytContent = findViewById<View>(R.id.Audio_lyt_content) as LinearLayout
        lytContent.removeAllViews()
        lytContent.addView(
            layoutInflater.inflate(
                if (Screen.isLandscape(this)) R.layout.audioplayer_land
                else R.layout.audioplayer, lytContent, false
            )
        )
        getViews()
        construye()
    }

    /**
     * The section data is applied on the main thread. forceTime comes from KEY_UPDATE, which only
     * the broadcast bundle sets. The method expands the group matching idSeccion, restores scroll
     * from real saved state, and replays the saved group and child through the adapter with
     * lastTime.
     */
    fun loadSecciones(savedInstanceState: Bundle?) {
        LoadSeccionesThread(this, object : LoadSeccionesListener {
            override fun onLoadReady(
                lstSecciones: List<SeccionLite>,
                mapChilds: Map<String, List<ArticuloAudio>>
            ) {
                val forceTime =
                    savedInstanceState != null && savedInstanceState.getBoolean(KEY_UPDATE)
                CoroutineScope(Dispatchers.Main).launch {
                    mExpandableAdapter.swapData(
                        lstSecciones, mapChilds,
                        idSeccion, forceTime
                    )
                    // Stays 0 when no section id matches idSeccion, so the first group is
                    // expanded.
                    var groupPosition = 0

                    if (lstSecciones != null)
                        for (i in lstSecciones.indices)
                            if (lstSecciones[i].id == idSeccion) {
                                groupPosition = i
                                break
                            }

                    mExpandableListView.expandGroup(groupPosition)
                    mExpandableListView.setSelectedGroup(groupPosition)

                    // A broadcast bundle has no KEY_SCROLL or KEY_TIME, so getInt returns 0 for
                    // both. The scroll restore is skipped because forceTime is true, and lastTime
                    // becomes 0.
                    if (savedInstanceState != null && !Utils.isNullorEmptyList(lstSecciones)) {
                        if (!forceTime) {
                            mExpandableListView.setSelection(savedInstanceState.getInt(KEY_SCROLL))
                        }
                        val bundleGroup = savedInstanceState.getInt(KEY_GROUP)
                        val bundleChild = savedInstanceState.getInt(KEY_CHILD)
                        // The saved group must still exist in the reloaded list, and its name must
                        // be in the map, before playback is replayed.
                        if (bundleGroup >= 0 && bundleGroup < lstSecciones.size && mapChilds.containsKey(
                                lstSecciones[bundleGroup].name
                            )
                        ) {
                            lastTime = savedInstanceState.getInt(KEY_TIME)
                            mExpandableAdapter.playPosition(bundleGroup, bundleChild)

                            if (forceTime) {
                                focusItem(bundleGroup, bundleChild)
                            }
                        }
                    }

                    // This toast appears after every load, including the first one at creation.
                    Utilities.showCustomToast(
                        "Se actualizaron las notas",
                        Utils.LENGTH_LONG, Utils.TOAST_CENTER, this@NoticiasAudioActivity
                    )
                }
            }
        }).start()
    }

    /**
     * Runs at the end of onCreate. Until then audioManager is null, and requestFocus and
     * abandonFocus do nothing through the safe calls.
     */
    private fun setupAudioManager() {
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).run {
                setAudioAttributes(AudioAttributes.Builder().run {
                    setUsage(AudioAttributes.USAGE_MEDIA)
                    setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    build()
                })
                setOnAudioFocusChangeListener(
                    requestChangeListener
                )
                build()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.playlist_frame)
        splash = ResourcesCompat.getDrawable(resources, R.drawable.splash, null)
        icPlay = VectorDrawableCompat.create(
            resources,
            R.drawable.ic_play_circle, null
        )
        icPause = VectorDrawableCompat.create(
            resources,
            R.drawable.ic_pause_circle_outline, null
        )

        // The intent must carry extras; otherwise the non-null assertion throws here.
        idSeccion = intent.extras!!.getInt("idSeccion")

        val lytContent = findViewById<View>(R.id.Audio_lyt_content) as LinearLayout
        lytContent.addView(
            layoutInflater.inflate(
                if (Screen.isLandscape(this)) R.layout.audioplayer_land
                else R.layout.audioplayer, lytContent, false
            )
        )
        mAudioPlayer = findViewById<View>(R.id.Audio_vid_player) as VideoView
        // onLoadReady posts its main-thread work to the main looper. That work runs only after
        // onCreate returns, by which time mExpandableAdapter has been assigned below.
        loadSecciones(savedInstanceState)
        mExpandableAdapter = ExpandablePlaylistAdapter(this)
        mExpandableAdapter.setPlaylistListener(playlistListener)

        getViews()
        construye()

        // Keeps the screen on while this activity's window is showing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setupAudioManager()
    }

    /**
     * The receiver is live only between onStart and onStop. Each broadcast reloads the sections
     * with the current group and child and KEY_UPDATE set to true, so the item is focused instead
     * of scroll and time being restored. On API 33+ it is registered as not exported.
     */
    override fun onStart() {
        super.onStart()
        newsBroadcastReceiver = NewsBroadcastReceiver {
            val params = Bundle()
            params.putInt(KEY_GROUP, currentGroup)
            params.putInt(KEY_CHILD, currentChild)
            params.putBoolean(KEY_UPDATE, true)
            loadSecciones(params)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(
                newsBroadcastReceiver,
                IntentFilter("com.tallevel.noticiasplay.services.NEWS_UPDATED"), RECEIVER_NOT_EXPORTED
            )
        } else {
            this.registerReceiver(
                newsBroadcastReceiver,
                IntentFilter("com.tallevel.noticiasplay.services.NEWS_UPDATED")
            )
        }
    }

    /**
     * Unregisters the receiver created in onStart and drops the reference.
     */
    override fun onStop() {
        this.unregisterReceiver(newsBroadcastReceiver)
        newsBroadcastReceiver = null
        super.onStop()
    }

    /**
     * Pausing here also abandons audio focus and resets the play icon.
     */
    override fun onDestroy() {
        super.onDestroy()
        pause()
    }

    /**
     * Saves the group, the child, the player position in milliseconds and the first visible flat
     * position; loadSecciones reads them back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(KEY_GROUP, currentGroup)
        outState.putInt(KEY_CHILD, currentChild)
        outState.putInt(KEY_TIME, mAudioPlayer.currentPosition)
        outState.putInt(KEY_SCROLL, mExpandableListView.firstVisiblePosition)
        super.onSaveInstanceState(outState)
    }

    /**
     * The headset hook toggles play and pause only in those two states. The event still goes to
     * the superclass, and its result is returned.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            when (currentState) {
                STATE_PLAY -> pause()
                STATE_PAUSE -> resume()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getCloseBehavior(): CloseBehavior {
        return CloseBehavior.build(1)
            .moduleExperience(mExpContentId, mExpOpenByDef)
    }

    /**
     * The minimum length comes from the VAL_ENABLE_AUDIO_CHARS config, parsed with a default of 0.
     * A value of 0 returns the input list unfiltered. Otherwise only audios that pass
     * enableAudioByTextLength are kept. Any exception is logged and the unfiltered list is
     * returned.
     */
    private fun filterAudiosByTextlength(
        mContext: Context,
        audios: List<ArticuloAudio>
    ): List<ArticuloAudio> {
        val audiosFiltered = ArrayList<ArticuloAudio>()
        try {
            val dm = Utils.getDataManager(mContext)
            val minTextLenghTAudio = Utilities.coarseInt(
                dm.getConfig(Config.VAL_ENABLE_AUDIO_CHARS),
                0
            )
            if (minTextLenghTAudio != 0) {
                for (i in audios.indices) {
                    val v = audios[i]
                    if (Utils.enableAudioByTextLength(v, minTextLenghTAudio)) {
                        audiosFiltered.add(v)
                    }
                }
            } else {
                return audios
            }
        } catch (e: Exception) {
            Log.e(TAG, "filterAudiosByTextlength() " + e.message)
            return audios
        }
        return audiosFiltered
    }

    companion object {
        private const val STATE_STOP = 0
        private const val STATE_PLAY = 1
        private const val STATE_PAUSE = 2
        private const val FORMAT_TIME = "%02d:%02d"
        private const val FORMAT_TIME_NEGATIVE = "-%02d:%02d"
        /**
         * Milliseconds between seekbar position updates while playing.
         */
        private const val SEEKBAR_SAMPLING_TIME = 250
        private const val TAG = "NoticiasAudioActivity"
        /**
         * The option codes that execute receives from the clicked button's tag.
         */
        private const val OPTION_STOP = 0
        private const val OPTION_PLAY = 1
        private const val OPTION_PREV = 2
        private const val OPTION_NEXT = 3
        private const val OPTION_CHECKALL = 4
        private const val LENGTH_SHORT = 0
        /**
         * construye attaches cListener to each of these ids in the current layout.
         */
        private val BUTTONS = intArrayOf(
            R.id.AudioCtrl_img_stop,
            R.id.AudioCtrl_img_play,
            R.id.AudioCtrl_img_prev,
            R.id.AudioCtrl_img_next,
            R.id.AudioCtrl_img_checkall
        )
        /**
         * Bundle keys shared by onSaveInstanceState, the broadcast reload bundle and
         * loadSecciones.
         */
        private const val KEY_GROUP = "audio_group"
        private const val KEY_CHILD = "audio_child"
        private const val KEY_TIME = "audio_time"
        private const val KEY_UPDATE = "updated"
        private const val KEY_SCROLL = "audio_scroll"
    }
}
