/*
 * Runs a Media3 media library service that exposes a browsable audio catalogue and a single
 * ExoPlayer-backed session to every connected controller. On creation it builds a JSON-backed
 * music source, registers a default-network callback that starts download() when connectivity
 * returns and the source is empty, and builds the session with the callback from getCallback().
 * download() fetches a remote config once, then asks the source to load; on each reported change
 * it rebuilds the browse tree and tells every controller that the root changed. Most callback
 * answers go through musicSource.callWhenLoaded, so a request that arrives before loading ends is
 * answered by its listener's resolve() or error() later. A stored auth status decides whether the
 * browse tree reloads in restricted mode.
 */
package com.tallevel.noticiasplay.sharedauto.media

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.CommandButton
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionCommands
import androidx.media3.session.SessionResult

import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.Gson
import com.tallevel.noticiasplay.sharedauto.R
import com.tallevel.noticiasplay.sharedauto.media.library.AbstractMusicSource
import com.tallevel.noticiasplay.sharedauto.media.library.BrowseTree
import com.tallevel.noticiasplay.sharedauto.media.library.ConfigDto
import com.tallevel.noticiasplay.sharedauto.media.library.JsonSource
import com.tallevel.noticiasplay.sharedauto.media.library.MusicServiceStorage
import com.tallevel.noticiasplay.sharedauto.media.library.MusicSource
import com.tallevel.noticiasplay.sharedauto.media.library.TabsDto
import com.tallevel.noticiasplay.sharedauto.media.library.normalize

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL
import java.util.Timer
import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

open class MusicService : MediaLibraryService() {

    companion object {

        /**
         * Custom session action strings; onConnect advertises all five to every controller, and
         * onCustomCommand switches on the action string.
         */
        const val COMMAND_RELOAD_AUDIOS = "RELOAD"
        const val COMMAND_SPEED = "SPEED"
        const val COMMAND_SEEK_P15 = "SEEK_P15"
        const val COMMAND_SEEK_M15 = "SEEK_M15"
        const val COMMAND_NOTIFY_AUTH_CHANGE = "AUTH_CHANGE"

        /**
         * Bundle key under which COMMAND_NOTIFY_AUTH_CHANGE carries the int auth code in its
         * custom extras.
         */
        const val KEY_AUTH_STATUS = "AUTH"

        /**
         * Static, so it works without a running service; it stores only a boolean, true exactly
         * when code equals AUTH_STATUS_OPEN, so 0, 2 or any other code is stored as not open.
         */
        fun saveAuthStatus(context: Context, code: Int) {
            (MusicServiceStorage(context)).setAuth(code == AUTH_STATUS_OPEN)
        }

        const val TAG = "MusicService"

        /**
         * The only code treated as authorized; every reload passes authStatus != AUTH_STATUS_OPEN
         * as the restricted flag, so any other value reloads the tree in restricted mode.
         */
        const val AUTH_STATUS_OPEN = 1
        const val USE_TIMER = false
        const val USE_CACHE = false

        /**
         * Set at the end of onCreate and cleared in onTaskRemoved (when it stops the service) and
         * in onDestroy, so outside callers must handle null.
         */
        var instance: MusicService? = null
    }

    /**
     * Subclass hook passed to both JsonSource and BrowseTree; the base class uses an empty flavor.
     */
    protected open val flavor = ""
    /**
     * No-op hook; PlayerEventListener.onEvents calls it with the "tab" extra of the current item
     * whenever the item, position or play state changes.
     */
    open fun saveLastTab(tab: String) {
    }

    /**
     * Subclasses can return their own callback here; it is read once, in
     * initializeSessionAndPlayer, while the session is built.
     */
    open fun getCallback(): MediaLibrarySession.Callback {
        return MusicServiceCallback()
    }

    protected open val appId = ""
    /**
     * Last known auth code, set from storage in download(), by updateAuthStatus and by
     * COMMAND_NOTIFY_AUTH_CHANGE; read whenever the browse tree reloads.
     */
    private var authStatus = 0
    /**
     * Assigned only inside download() from getConfig(); configLoaded becomes true only after a
     * successful fetch, so a failed fetch lets a later download() try again, while configLoading
     * stops a second fetch from starting during one in flight.
     */
    private lateinit var config: ConfigDto
    private var configLoaded = false
    private var configLoading = false
    private var refreshTimer: Timer? = null
    open fun onTabChanged(tabDto: TabsDto.TabData) {
    }


    private var currentMediaItemIndex: Int = 0
    /**
     * Minimum age in milliseconds before checkForUpdate refreshes; it starts at 60 000 (one
     * minute) and is replaced by config.config.freshTime after the first config fetch.
     */
    private var timeToUpdate = 1000 * 60L
    /**
     * Wall-clock time of the last load or refresh; starting at 0 means the first checkForUpdate
     * always passes the age test.
     */
    private var lastUpdated: Long = 0
    private var connectivityManager: ConnectivityManager? = null
    /**
     * Starts true and is flipped only by the network callback, which exists only on API 24 and
     * later.
     */
    private var noNetwork = true
    /**
     * Lazy because the application context cannot be reached while the service object is still
     * being constructed.
     */
    internal val storage: MusicServiceStorage by lazy {
        MusicServiceStorage(applicationContext)
    }

    /**
     * Address of the remote config JSON, read from a string resource; subclasses override it to
     * point elsewhere.
     */
    protected open val remoteJsonSource: Uri get() = Uri.parse(applicationContext.getString(R.string.auto_url_config_debug))

    /**
     * Assigned first thing in onCreate; onGetChildren checks isInitialized before its
     * root-triggered download.
     */
    private lateinit var musicSource: MusicSource
    /**
     * Built on first use with the auth flag stored at that moment, so musicSource must already be
     * set, which holds only after onCreate.
     */
    internal val browseTree: BrowseTree by lazy {
        BrowseTree(applicationContext, musicSource, storage.getAuth(), flavor)
    }

    /**
     * Used for both the player's forward and back seek increments, which the custom seek commands
     * rely on.
     */
    private val seekSizeInMillis = 15_000L
    /**
     * Non-null only after setConnectionListener runs on API 24+; onDestroy unregisters it only in
     * that case.
     */
    var defaultNetworkCallback: ConnectivityManager.NetworkCallback? = null


    /**
     * Single-thread executor shared with JsonSource and used for browse-tree reloads after a
     * download, so those tasks run one at a time in submit order; it is shut down in onDestroy.
     */
    internal val executorService: com.google.common.util.concurrent.ListeningExecutorService by lazy {
        com.google.common.util.concurrent.MoreExecutors.listeningDecorator(
            Executors.newSingleThreadExecutor())
    }
    protected lateinit var mediaSession: MediaLibrarySession
    /**
     * SupervisorJob keeps one failing reload from cancelling other children of serviceScope;
     * cancelling it in onDestroy stops every launched child.
     */
    private val serviceJob = SupervisorJob()
    /**
     * Dedicated thread for download() coroutines, closed in onDestroy.
     */
    private val downloadContext = newSingleThreadContext("auto")
    /**
     * Main-thread scope used to launch browse-tree reloads after auth changes.
     */
    internal val serviceScope = CoroutineScope(Dispatchers.Main + serviceJob)


    /**
     * musicSource is created before the network callback is registered, because onAvailable can
     * fire right away and reads musicSource.hasItems and calls download(); the session comes next
     * so onGetSession has one to return.
     */
    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "onCreate() flavor:$flavor")

        musicSource =
            JsonSource(flavor, executorService, storage)
        setConnectionListener()
        initializeSessionAndPlayer()
        refreshTimer = Timer()

        instance = this
        Log.d(TAG, "onCreate() end flavor:$flavor")
    }

    /**
     * Every controller receives the same single session.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaLibrarySession {
        return mediaSession
    }

    /**
     * When the task is swiped away the service stops only if nothing is set to play (playWhenReady
     * false or an empty playlist); otherwise playback continues.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        Log.d(TAG, "onTaskRemoved()")
        val player = mediaSession.player
        if (!player.playWhenReady || player.mediaItemCount == 0) {
            stopSelf()
            instance = null
        }
    }

    /**
     * Stops the service once all bound clients have unbound, after letting the base class handle
     * the unbind.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        Log.d(TAG, "onUnbind()")
        val res = super.onUnbind(intent)
        stopSelf()
        return res
    }

    /**
     * Teardown order: clear the notification controller's commands so its buttons go away, release
     * the player before the session, then unregister callbacks and close the timer, coroutine
     * scope, download thread and executor.
     */
    override fun onDestroy() {
        Log.d(TAG, "onDestroy()")

        mediaSession.mediaNotificationControllerInfo?.let { controller ->
            mediaSession.setAvailableCommands(
                controller,
                SessionCommands.Builder().build(),
                Player.Commands.Builder().build()
            )
        }
        mediaSession.player.release()
        mediaSession.release()
        clearListener()
        refreshTimer?.cancel()
        refreshTimer?.purge()
        if (defaultNetworkCallback != null) {
            connectivityManager?.unregisterNetworkCallback(defaultNetworkCallback!!)
        }
        refreshTimer = null
        serviceJob.cancel()
        downloadContext.close()
        executorService.shutdown()
        instance = null

        super.onDestroy()
    }

    open fun getLastTab(): String {
        return ""
    }

    /**
     * The true argument to setAudioAttributes makes ExoPlayer manage audio focus, and
     * setHandleAudioBecomingNoisy pauses when output becomes noisy, such as headphones being
     * unplugged.
     */
    private fun initializeSessionAndPlayer() {
        Log.d(TAG, "initializeSessionAndPlayer()")
        val player = ExoPlayer.Builder(this)
            .setSeekBackIncrementMs(seekSizeInMillis)
            .setSeekForwardIncrementMs(seekSizeInMillis)
            .setAudioAttributes(AudioAttributes.DEFAULT, true)
            .setHandleAudioBecomingNoisy(true)
            .build()
        // playerListener is a property initialized at construction, so it already exists when
        // onCreate reaches this call.
        player.addListener(playerListener)

        val builder = ReplaceableForwardingPlayer(player)
        mediaSession = MediaLibrarySession.Builder(this, builder, getCallback()).build()
    }

    open val enablePlaybackResumption = false

    /**
     * Public entry for auth changes: keeps the code, persists it as a boolean, and reloads the
     * browse tree on the main thread in restricted mode unless the code is AUTH_STATUS_OPEN.
     */
    fun updateAuthStatus(code: Int) {
        authStatus = code
        storage.setAuth(authStatus == AUTH_STATUS_OPEN)
        serviceScope.launch {
            browseTree.reload(authStatus != AUTH_STATUS_OPEN)
        }
    }

    /**
     * Runs on the download thread. The config is fetched only when none is loaded and none is in
     * flight; a call arriving during a fetch skips straight to musicSource.load, and every call
     * reaches load.
     */
    fun download() {
        CoroutineScope(downloadContext)
            .launch {
                if (!configLoaded && !configLoading) {
                    configLoading = true
                    // Auth is re-read from storage before the fetch so the first reload after
                    // loading uses the persisted value.
                    authStatus = if (storage.getAuth()) {
                        MusicService.AUTH_STATUS_OPEN
                    } else {
                        0
                    }
                    // await suspends this download-thread coroutine until the IO fetch finishes;
                    // on failure it yields an empty config rather than throwing.
                    config = getConfig().await()
                    timeToUpdate = config.config.freshTime
                    musicSource.configDto = config

                }
                // Each change notification is sent to the single-thread executor, which reloads
                // the tree and then notifies every connected controller of every session that the
                // root "/" changed, with an item-count hint of 50.
                musicSource.load(object : MusicSource.SourceUpdatedListener {
                    override fun notifyDataSetChanged() {
                        executorService.submit {
                            browseTree.reload(authStatus != AUTH_STATUS_OPEN)
                            for (session in sessions) {
                                for (controllerInfo in session.connectedControllers) {
                                    mediaSession.notifyChildrenChanged(
                                        controllerInfo,
                                        "/",
                                        50,
                                        null
                                    )
                                }
                            }
                        }
                    }
                })

                // Stamped right after load is requested, not when it completes, so checkForUpdate
                // measures age from the request.
                lastUpdated = System.currentTimeMillis()
            }
    }

    /**
     * On the IO dispatcher: opens the URL stream, parses JSON into ConfigDto with Gson, caches the
     * re-serialized config in storage and marks it loaded. Any exception is logged, clears
     * configLoading and returns a config with two empty lists while leaving configLoaded false.
     */
    private fun getConfig(): Deferred<ConfigDto> {
        return CoroutineScope(Dispatchers.IO).async {
            try {
                val url = URL(remoteJsonSource.toString())
                val bufferedReader = BufferedReader(InputStreamReader(url.openStream()))
                val gson = Gson()
                // use closes the reader even when parsing throws.
                val config: ConfigDto = bufferedReader.use { gson.fromJson(it, ConfigDto::class.java) }
                storage.setCachedConfig(Gson().toJson(config))
                configLoaded = true
                configLoading = false
                config
            } catch (e: Exception) {
                Log.e(TAG, "getConfig() error", e)
                configLoading = false
                ConfigDto(ConfigDto.Config(listOf(), listOf()))
            }
        }
    }

    /**
     * Acts only when more than timeToUpdate ms have passed; for example with timeToUpdate 60 000,
     * lastUpdated 10 000 and now 75 000, 65 000 > 60 000, so a refresh is requested. While playing
     * only the playing tab's section is passed, otherwise an empty list.
     */
    private fun checkForUpdate(session: MediaSession,
                               browser: List<MediaSession.ControllerInfo>) {
        if ((System.currentTimeMillis() - lastUpdated) > timeToUpdate) {
            Log.d(TAG, "checkForUpdate() shouldUpdate")
            val sections = if (session.player.isPlaying) {
                listOf(tabPlaying)
            } else {
                listOf()
            }
            musicSource.refreshSection(sections, object:MusicSource.SourceUpdatedListener {
                override fun notifyDataSetChanged() {
                    // After the source reports changes, the tree is rebuilt, each given controller
                    // is told that each tab key changed, and the age clock restarts.
                    browseTree.reload(authStatus != AUTH_STATUS_OPEN)
                    val keys = browseTree.tabs
                    // map is used only for its side effects; the resulting lists are discarded.
                    keys.map { key ->
                        browser.map { controller ->
                            mediaSession.notifyChildrenChanged(controller, key, 50, null)
                        }
                    }
                    lastUpdated = System.currentTimeMillis()
                }
            })
        }
    }

    private fun setConnectionListener() {
        connectivityManager = getSystemService(
            Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // registerDefaultNetworkCallback exists only from API 24; on older versions noNetwork
        // stays true and connectivity never triggers a download.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            defaultNetworkCallback = object : ConnectivityManager.NetworkCallback() {

                // Network is now available
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    noNetwork = false
                    Log.d(TAG, "setConnectionListener() noNetwork:$noNetwork")
                    // Only an empty source triggers a download, so getting the network back does
                    // not reload a catalogue that is already filled.
                    if (!musicSource.hasItems) {
                        download()
                    }
                }

                // lost network connection
                override fun onLost(network: Network) {
                    super.onLost(network)
                    noNetwork = true
                    Log.d(TAG, "setConnectionListener() noNetwork:$noNetwork")
                }
            }
            connectivityManager?.registerDefaultNetworkCallback(defaultNetworkCallback!!)
        }
    }

    private inner class PlayerEventListener : Player.Listener {

        /**
         * Button order in updateLayout depends on hasNextMediaItem, so the layout is rebuilt on
         * every item change.
         */
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            super.onMediaItemTransition(mediaItem, reason)
            updateLayout(mediaSession)
        }

        /**
         * Only these three events change the current item or its play state; other events leave
         * the stored index and last tab untouched.
         */
        override fun onEvents(player: Player, events: Player.Events) {
            if (events.contains(Player.EVENT_POSITION_DISCONTINUITY)
                || events.contains(Player.EVENT_MEDIA_ITEM_TRANSITION)
                || events.contains(Player.EVENT_PLAY_WHEN_READY_CHANGED)
            ) {
                currentMediaItemIndex = player.currentMediaItemIndex
                val tab = player.currentMediaItem?.mediaMetadata?.extras?.getString(
                    "tab")
                // Items without a "tab" extra leave the last saved tab as it was.
                if (tab != null) {
                    saveLastTab(tab)
                }
            }
        }

        /**
         * HTTP status errors and file-not-found both show the not-found message; every other error
         * code shows the generic one, as a long toast.
         */
        override fun onPlayerError(error: PlaybackException) {
            var errorMessageId = R.string.generic_error
            Log.e(
                TAG,
                "Player error: " + error.errorCodeName + " (" + error.errorCode + ")",
                error
            )
            if (error.errorCode == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS
                || error.errorCode == PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND
            ) {
                errorMessageId = R.string.error_media_not_found
            }
            Toast.makeText(applicationContext, errorMessageId, Toast.LENGTH_LONG).show()
        }
    }

    // listener for events.
    private val playerListener = PlayerEventListener()

    /**
     * Current playback speed, cycled by COMMAND_SPEED from 1.0 to 2.0 and read by getSpeedIcon.
     */
    internal var speed = 1.0
    val seekBackButon: CommandButton = CommandButton.Builder()
        .setDisplayName("Siguiente")
        .setIconResId(R.drawable.ic_seek_backwards)
        .setSessionCommand(SessionCommand(COMMAND_SEEK_M15, Bundle()))
        .build()
    val seekForwardButton = CommandButton.Builder()
        .setDisplayName("Anterior")
        .setIconResId(R.drawable.ic_seek_forward)
        .setSessionCommand(SessionCommand(COMMAND_SEEK_P15, Bundle()))
        .build()
    /**
     * Chooses between the speed and seek-forward pairs in updateLayout.
     */
    val useSpeedButton = true
    /**
     * Built fresh on every read so its icon matches the current speed.
     */
    val speedButton: CommandButton
        get() {
            return createSpeedButton()
        }

    /**
     * With no next item the speed button comes first and seek-back second; otherwise the order
     * flips to seek-back then speed.
     */
    internal fun updateLayout(mediaSession: MediaSession) {
        Log.d(TAG, "updateLayout()")
        if (!mediaSession.player.hasNextMediaItem()) {
            mediaSession.setCustomLayout(
                if (useSpeedButton) {
                    ImmutableList.of(speedButton, seekBackButon)
                } else {
                    ImmutableList.of(seekForwardButton, seekBackButon)
                }
            )
        } else {
            mediaSession.setCustomLayout(
                if (useSpeedButton) {
                    ImmutableList.of(seekBackButon, speedButton)
                } else {
                    ImmutableList.of(seekBackButon, seekForwardButton)
                }
            )
        }
    }

    /**
     * Exact double comparison works because every value reached by adding 0.25 to 1.0 is exactly
     * representable; any other speed falls back to the 1x icon.
     */
    private fun getSpeedIcon(): Int {
        return when (speed) {
            1.0 -> {
                R.drawable.ic_1xspeed
            }
            1.25 -> {
                R.drawable.ic_125xspeed
            }
            1.5 -> {
                R.drawable.ic_150xspeed
            }
            1.75 -> {
                R.drawable.ic_175xspeed
            }
            2.0 -> {
                R.drawable.ic_2xspeed
            }
            else -> {
                R.drawable.ic_1xspeed
            }
        }
    }

    private fun createSpeedButton(): CommandButton {
        return CommandButton.Builder()
            .setDisplayName("Velocidad de reproducción")
            .setIconResId(getSpeedIcon())
            .setSessionCommand(SessionCommand(COMMAND_SPEED, Bundle()))
            .build()
    }

    /**
     * Decides in onConnect whether the library search command is added or removed.
     */
    open val enableSearch = false
    /**
     * "tab" extra of the first item in the last playlist built by onSetMediaItems, or empty;
     * checkForUpdate refreshes only this section while playing.
     */
    internal var tabPlaying = ""
    private var tabOpen = ""

    /**
     * Implementation of the [MediaLibrarySession.Callback] used
     * by this service.
     */
    open inner class MusicServiceCallback : MediaLibrarySession.Callback {

        /**
         * Accepts every subscription at once, whatever the parent id.
         */
        override fun onSubscribe(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            parentId: String,
            params: LibraryParams?
        ): ListenableFuture<LibraryResult<Void>> {
            Log.d(TAG, "onSubscribe")
            return Futures.immediateFuture(LibraryResult.ofVoid())
        }

        /**
         * When enabled: starts a download if the source is empty, then once loaded looks up the
         * tab from getLastTab(), puts its items on the player from index 0 and starts playing; an
         * unknown tab yields an empty list with unset index and time. When disabled, an empty list
         * is returned at once.
         */
        override fun onPlaybackResumption(mediaSession: MediaSession,
                                          controller: MediaSession.ControllerInfo)
        : ListenableFuture<MediaSession.MediaItemsWithStartPosition> {
            Log.d(TAG, "onPlaybackResumption")
            if (enablePlaybackResumption) {
                Log.i(TAG, "enablePlaybackResumption is true")
                if(!musicSource.hasItems) {
                    download()
                }
                return musicSource.callWhenLoaded(object: AbstractMusicSource.AudiosLoadedListener<MediaSession.MediaItemsWithStartPosition> {
                    override fun resolve(): MediaSession.MediaItemsWithStartPosition {
                        val session = browseTree.get(getLastTab())
                        if(session != null){
                            mediaSession.player.setMediaItems(session, 0, 0)
                            mediaSession.player.playWhenReady = true
                            return MediaSession.MediaItemsWithStartPosition(session, 0, 0L)
                        }
                        else return MediaSession.MediaItemsWithStartPosition(listOf(), C.INDEX_UNSET, C.TIME_UNSET)
                    }

                    override fun error(): MediaSession.MediaItemsWithStartPosition {
                        Log.e(TAG, "Error")
                        return MediaSession.MediaItemsWithStartPosition(listOf(), 0, 0L)
                    }
                })
            } else {
                return Futures.immediateFuture(
                    MediaSession.MediaItemsWithStartPosition(
                        listOf(),
                        0,
                        0L
                    )
                )
            }
        }

        /**
         * Adds the five custom commands to the default session commands, then adds or removes
         * library search per enableSearch; player commands stay the default.
         */
        override fun onConnect(session: MediaSession, controller: MediaSession.ControllerInfo): MediaSession.ConnectionResult {
            Log.d(TAG, "onConnect")

            val defaultResult = super.onConnect(session, controller)
            val baseSessionCommands = defaultResult.availableSessionCommands.buildUpon()
                .add(SessionCommand(COMMAND_RELOAD_AUDIOS, Bundle.EMPTY))
                .add(SessionCommand(COMMAND_SEEK_M15, Bundle.EMPTY))
                .add(SessionCommand(COMMAND_SEEK_P15, Bundle.EMPTY))
                .add(SessionCommand(COMMAND_SPEED, Bundle.EMPTY))
                .add(SessionCommand(COMMAND_NOTIFY_AUTH_CHANGE, Bundle.EMPTY))
            if (!enableSearch) {
                baseSessionCommands.remove(SessionCommand.COMMAND_CODE_LIBRARY_SEARCH)
            } else {
                baseSessionCommands.add(SessionCommand.COMMAND_CODE_LIBRARY_SEARCH)
            }

            return MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                .setAvailableSessionCommands(baseSessionCommands.build())
                .setAvailablePlayerCommands(defaultResult.availablePlayerCommands)
                .build()

        }


        /**
         * The root extras always report search as unsupported, whatever enableSearch is set to.
         */
        override fun onGetLibraryRoot(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            params: LibraryParams?)
        : ListenableFuture<LibraryResult<MediaItem>> {
            Log.d(TAG, "onGetLibraryRoot()")

            val extras = Bundle().apply {
                putBoolean("android.media.browse.SEARCH_SUPPORTED", false)
            }

            val rootParams = LibraryParams.Builder()
                .setExtras(extras)
                .build()

            return Futures.immediateFuture(
                LibraryResult.ofItem(
                    browseTree.rootMediaItem,
                    rootParams
                )
            )
        }


        /**
         * A root request starts a download when the source is empty, and a parentId matching a tab
         * name after normalize fires onTabChanged. The result waits for loading: the tree's
         * children for parentId, an empty list for unknown ids, or error -1 if loading fails.
         */
        override fun onGetChildren(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            parentId: String,
            page: Int,
            pageSize: Int,
            params: LibraryParams?
        ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> {
            Log.d(TAG, "onGetChildren()")
            if(parentId == "/" && this@MusicService::musicSource.isInitialized){
                if(!musicSource.hasItems) {
                    download()
                }
            }
            val params = musicSource.info
            params?.tabs?.firstOrNull { it.nombre.normalize() == parentId.normalize() }?.data?.let {
                onTabChanged(it)
            }



            // May start a section refresh when the catalogue is older than timeToUpdate; only this
            // browser is notified.
            checkForUpdate(session, listOf(browser))

           return musicSource.callWhenLoaded(object :
               AbstractMusicSource.AudiosLoadedListener<LibraryResult<ImmutableList<MediaItem>>> {
               override fun resolve(): LibraryResult<ImmutableList<MediaItem>> {
                   return LibraryResult.ofItemList(browseTree.get(parentId) ?: ImmutableList.of(), LibraryParams.Builder().build())
               }

               override fun error(): LibraryResult<ImmutableList<MediaItem>> {
                   return LibraryResult.ofError(-1)
               }
           })
        }

        /**
         * One item with a search query plays the search results from index 0; one item without a
         * query plays its tab's list starting at that item, e.g. ids [a, b, c] with b gives index
         * 1, and an id missing from the list gives -1; several items play as given from 0. Start
         * position is always 0.
         */
        override fun onSetMediaItems(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo,
            mediaItems: List<MediaItem>,
            startIndex: Int,
            startPositionMs: Long
        ): ListenableFuture<MediaSession.MediaItemsWithStartPosition> {
            Log.d(TAG, "onSetMediaItems()")
            return musicSource.callWhenLoaded(object :AbstractMusicSource.AudiosLoadedListener<MediaSession.MediaItemsWithStartPosition> {
                override fun resolve(): MediaSession.MediaItemsWithStartPosition {
                    val item = mediaItems.first()
                    val playlistItems : List<MediaItem>
                    val initialIndex : Int
                    if (mediaItems.size == 1) {
                        val searchQuery = item.requestMetadata.searchQuery
                        if (searchQuery != null && searchQuery.isNotEmpty()) {
                            playlistItems = browseTree.search(searchQuery)
                            initialIndex = 0
                        } else {
                            playlistItems = browseTree.getMediaItemsForTab(item.mediaId) ?: mutableListOf()
                            initialIndex = playlistItems.indexOfFirst { it.mediaId == item.mediaId }
                        }
                    } else {
                        initialIndex = 0
                        playlistItems = mediaItems
                    }
                    if(playlistItems.isNotEmpty()){
                        // A missing "tab" extra on the first item sets an empty tabPlaying.
                        tabPlaying = (playlistItems.first().mediaMetadata.extras?.getString("tab") ?: "")
                    }

                    return  MediaSession.MediaItemsWithStartPosition(playlistItems, initialIndex, 0)
                }

                override fun error(): MediaSession.MediaItemsWithStartPosition {
                    return MediaSession.MediaItemsWithStartPosition(listOf(), 0, 0L)
                }
            })
        }


        /**
         * Every custom command waits for the catalogue to load; unmatched actions return
         * RESULT_ERROR_NOT_SUPPORTED, and a load failure returns RESULT_ERROR_UNKNOWN.
         */
        override fun onCustomCommand(
            session: MediaSession,
            controller: MediaSession.ControllerInfo,
            customCommand: SessionCommand,
            args: Bundle
        ): ListenableFuture<SessionResult> {
            Log.d(TAG, "onCustomCommand()")

            return musicSource.callWhenLoaded(object :
                AbstractMusicSource.AudiosLoadedListener<SessionResult> {
                override fun resolve(): SessionResult {
                    when (customCommand.customAction) {
                        COMMAND_SPEED -> {
                            // Cycles 1.0x to 2.0x in 0.25 steps, then back to 1.0x
                            speed += 0.25
                            // For example 1.75 + 0.25 = 2.0 is kept, while 2.0 + 0.25 = 2.25 wraps
                            // to 1.0.
                            if (speed > 2.0) {
                                speed = 1.0
                            }
                            session.player.setPlaybackSpeed(speed.toFloat())
                            // Rebuilding the layout recreates the speed button so its icon shows
                            // the new speed.
                            updateLayout(session)
                            return SessionResult(SessionResult.RESULT_SUCCESS)
                        }

                        COMMAND_SEEK_P15 -> {
                            // The wrapped ExoPlayer was built with 15 000 ms increments for
                            // seekForward and seekBack.
                            session.player.seekForward()
                            return SessionResult(SessionResult.RESULT_SUCCESS)
                        }

                        COMMAND_SEEK_M15 -> {
                            session.player.seekBack()
                            return SessionResult(SessionResult.RESULT_SUCCESS)
                        }

                        COMMAND_NOTIFY_AUTH_CHANGE -> {
                            // Bundle.getInt returns 0 when the key is absent, which counts as not
                            // open.
                            authStatus = customCommand.customExtras.getInt(KEY_AUTH_STATUS)
                            storage.setAuth(authStatus == AUTH_STATUS_OPEN)
                            serviceScope.launch {
                                browseTree.reload(authStatus != AUTH_STATUS_OPEN)
                            }
                            return SessionResult(SessionResult.RESULT_SUCCESS)
                        }
                    }
                    return SessionResult(SessionResult.RESULT_ERROR_NOT_SUPPORTED)
                }

                override fun error(): SessionResult {
                    return SessionResult(SessionResult.RESULT_ERROR_UNKNOWN)
                }
            })
        }


        /**
         * Only counts the matches and tells the requesting browser how many there are;
         * onGetSearchResult runs the query again to return the items.
         */
        override fun onSearch(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            query: String,
            params: LibraryParams?
        ): ListenableFuture<LibraryResult<Void>> {
            Log.d(TAG, "onSearch() query:$query")
            return musicSource.callWhenLoaded(object :
                AbstractMusicSource.AudiosLoadedListener<LibraryResult<Void>> {
                override fun resolve(): LibraryResult<Void> {
                    val searchResultCount = browseTree.searchQuery(query).size
                    mediaSession.notifySearchResultChanged(
                        browser,
                        query,
                        searchResultCount,
                        params
                    )
                    return LibraryResult.ofVoid(params)
                }

                override fun error(): LibraryResult<Void> {
                    return LibraryResult.ofError(-1)
                }
            })
        }

        /**
         * page and pageSize are ignored; the full match list is returned in one result.
         */
        override fun onGetSearchResult(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            query: String,
            page: Int,
            pageSize: Int,
            params: LibraryParams?
        ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> {
            Log.d(TAG, "onGetSearchResult() query:" + query)
            return musicSource.callWhenLoaded(object :
                AbstractMusicSource.AudiosLoadedListener<LibraryResult<ImmutableList<MediaItem>>> {
                override fun resolve(): LibraryResult<ImmutableList<MediaItem>> {
                    return LibraryResult.ofItemList(
                        browseTree.searchQuery(query), LibraryParams.Builder().build()
                    )
                }
                override fun error(): LibraryResult<ImmutableList<MediaItem>> {
                    return LibraryResult.ofError(-1)
                }
            })
        }
    }
}
