/*
 * Builds a catalog of playable audio MediaItems by downloading a list of tabs and then each tab's
 * section JSON, saving both through MusicServiceStorage. load and refreshSection start
 * updateCatalog on the executor and keep its future in loading. The callable fetches through
 * getData and getSection, flattens the tabs with getAudios, maps each audio to a MediaItem, sets
 * state, notifies the listener and stamps checksum. The tab list in data is shared between runs:
 * once it is set, later runs only refetch section contents.
 */
package com.tallevel.noticiasplay.sharedauto.media.library

import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.MimeTypes

import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.ListeningExecutorService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL
import java.util.concurrent.Callable

class JsonSource(
    private val flavor: String = "",
    override var executorService: ListeningExecutorService,
    private val storage: MusicServiceStorage
): AbstractMusicSource() {

    override var checksum: Long = 0
    override var loading: ListenableFuture<Boolean>? = null

    override var configDto: ConfigDto? = null

    /**
     * Property initializers run in order, so configDto is still null here and this starts as an
     * empty string until getData resolves it.
     */
    private var premiumAudioUrl = configDto?.config?.cierreAudio ?: ""

    private var catalog = emptyList<MediaItem>()

    /**
     * Stays null until a tab list has been fetched and parsed, and is never reset afterwards.
     */
    private var data: TabsDto? = null
    override fun iterator(): Iterator<MediaItem> = catalog.iterator()

    /**
     * Recomputed from data on each read rather than from catalog, so it reflects tabs fetched even
     * before the catalog is rebuilt.
     */
    override val hasItems: Boolean
        get() = getAudios().isNotEmpty()

    init {
        state = STATE_INITIALIZING
    }

    override fun load(listener: MusicSource.SourceUpdatedListener?) {
        loading = updateCatalog(emptyList(), listener)
    }

    /**
     * Section names are compared in normalized form, so "economia" selects a tab named "Economía".
     */
    override fun refreshSection(sections:List<String>, listener: MusicSource.SourceUpdatedListener) {
        state = STATE_INITIALIZING
        loading = updateCatalog(sections, listener)
    }

    override val premiumAudio: String
        get() = premiumAudioUrl

    override val info: TabsDto?
        get() = data

    private fun updateCatalog(sections: List<String> = emptyList(), listener: MusicSource.SourceUpdatedListener? = null): ListenableFuture<Boolean> {
        // The future's value is false only when no tab list has ever been obtained.
        return executorService.submit(Callable<Boolean> {
            var success = true
            var failed = false
            try {
                getData(sections, false, listener)
            } catch (ioException: Exception) {
                ioException.printStackTrace()
                Log.e("Auto", ioException.toString())
                // On a failure with tabs already present, the partly refreshed data is kept and
                // the catalog is rebuilt below. An empty tab list clears the catalog and skips the
                // rebuild. With no data at all, state becomes error and the future yields false.
                data?.let {
                    if (it.tabs?.isEmpty() == true) {
                        state = STATE_ERROR
                        catalog = emptyList()
                        failed = true
                    } else {
                        state = STATE_INITIALIZED
                    }
                } ?: run {
                    state = STATE_ERROR
                }

            }
            if (!failed) data?.let { _ ->

                catalog = getAudios().map {
                    // from() sets title, artwork and browsable; the setters below override all
                    // three.
                    val mutableMetadata = MediaMetadata.Builder().from(it)
                    mutableMetadata .setArtworkUri(when (val url = it.prevURL) {
                        "" -> null
                        else -> Uri.parse(url)
                    })
                    var summary = it.subtitulo
                    // Without a title the category is shown instead, with no subtitle
                    val text = when (val title = it.titulo) {
                        "" -> {
                            summary = ""
                            it.categoria
                        }
                        else -> {
                            title
                        }
                    }
                    mutableMetadata.setTitle(text)
                    mutableMetadata.setSubtitle(summary)
                    mutableMetadata.setIsPlayable(true)
                    mutableMetadata.setIsBrowsable(false)

                    // The extras carry raw audio fields; "tab" holds the normalized tab name and
                    // "tabTitle" the raw one.
                    val extraMetadata = Bundle()

                    extraMetadata.putString("author", it.categoria)
                    extraMetadata.putString("date", it.horapub)
                    extraMetadata.putString("category", it.categoria)
                    extraMetadata.putString("time", it.fechaPublicacion)
                    extraMetadata.putString("tab", it.tab.normalize())
                    extraMetadata.putString("tabTitle", it.tab)
                    extraMetadata.putString("tabImg", it.tabImg)
                    extraMetadata.putString("id", it.sharepath)
                    extraMetadata.putInt("libre", it.libre)
                    extraMetadata.putString("needPremiumAudio",it.mp3URLSinAcceso)
                    extraMetadata.putString("title",it.titulo)
                    extraMetadata.putString("summary",it.resumen)
                    mutableMetadata.setExtras(extraMetadata)

                    val metadata = mutableMetadata.build()

                    val mediaItem = MediaItem.Builder()
                    // sharepath serves as both the media id and the "id" extra.
                    mediaItem.setMediaId(it.sharepath)
                    mediaItem.setUri(it.mp3URL)
                    mediaItem.setMimeType(MimeTypes.AUDIO_MPEG)
                    mediaItem.setMediaMetadata(metadata)

                    mediaItem.build()
                }.toList()
                state = STATE_INITIALIZED
                listener?.notifyDataSetChanged()
                // Set only after a rebuild, so a change in value tells callers the catalog was
                // replaced.
                checksum = System.currentTimeMillis()
            } ?: run {
                success = false
            }
            return@Callable success
        })
    }

    /**
     * Walks every tab and stamps each Audio object in place with its tab name and image before
     * adding it, so the same objects in data are changed.
     */
    private fun getAudios():List<TabsDto.Audio> {
        val featured = mutableListOf<TabsDto.Audio>()
        data?.let { it ->
            it.tabs?.map { tab ->
                val urlImg = try {
                    // first throws when no meta entry matches the tab; the catch turns that into
                    // an empty image, as does a null tabsMeta.
                    configDto?.config?.tabsMeta?.first {
                        it.tab == tab.nombre
                    }?.urlImg ?: ""
                } catch (ex: Exception) {
                    ""
                }
                tab.data?.elementos?.map {
                    it.tab = tab.nombre
                    it.tabImg = urlImg
                    featured.add(it)
                }
            }
        }
        return featured.toList()
    }

    /**
     * Any exception thrown here reaches the catch in updateCatalog.
     */
    private fun getData(
        sections:List<String>,
        local:Boolean = false,
        listener: MusicSource.SourceUpdatedListener?
    ){

        if (data == null) {

            // first throws if no section matches flavor, which aborts the load.
            val cierreAudio = configDto?.config?.secciones?.first {
                it.plaza == flavor
            }?.cierreAudio

            // The flavor section's closing audio takes precedence; the config-wide value is the
            // fallback.
            premiumAudioUrl =
                if (cierreAudio.isNullOrEmpty())
                    configDto?.config?.cierreAudio ?: ""
                else
                    cierreAudio

            val tabs = if (local) {
                Gson().fromJson<List<TabsDto.Tab>>(
                    storage.getCachedSections(),
                    object: TypeToken<List<TabsDto.Tab>>() { }.type
                )
            } else {
                // The address comes from the section whose plaza equals flavor; a missing section
                // or url makes URL throw.
                val url = URL(configDto?.config?.secciones?.first {
                    it.plaza == flavor
                }?.url)

                val reader = BufferedReader(InputStreamReader(url.openStream()))

                val tempTabs = reader.use {
                    Gson().fromJson<List<TabsDto.Tab>>(
                        it,
                        object: TypeToken<List<TabsDto.Tab>>() { }.type
                    )
                }

                // The parsed tab list is written back as JSON into storage.
                storage.setCachedSections(Gson().toJson(tempTabs))

                tempTabs
            }

            val tabsDto = TabsDto()
            tabsDto.tabs.addAll(tabs)

            // Assigned only after the whole tab list is parsed, so a failed fetch leaves data null
            // and the next call retries.
            data = tabsDto
        }
        // Sections are fetched one after another; if one throws, earlier tabs keep their new data
        // and later ones keep their old data. The listener hears about each section before the
        // catalog is rebuilt.
        data?.tabs?.map { tab ->
            if(sections.isEmpty() || sections.contains(tab.nombre.normalize())) {
                val tabData = getSection(tab, local)
                tab.data = tabData
                listener?.notifySectionUpdate(tab.nombre.normalize())
            }
        }
    }

    private fun getSection(tab: TabsDto.Tab, local:Boolean = false): TabsDto.TabData {
        return if (local) {
            Gson().fromJson(
                storage.getCachedSection(tab.nombre),
                TabsDto.TabData::class.java
            )
        } else {
            // Every "http:" in the address is replaced with "https:" before opening it.
            val url = URL(tab.url.replace("http:", "https:"))
            val reader = BufferedReader(InputStreamReader(url.openStream()))
            val tabData = reader.use { Gson().fromJson(it, TabsDto.TabData::class.java) }

            // Cached under the raw tab name, not the normalized one.
            storage.setCachedSection(tab.nombre, Gson().toJson(tabData))

            tabData
        }
    }
}
