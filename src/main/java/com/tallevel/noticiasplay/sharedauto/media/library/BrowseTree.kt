/*
 * Builds an in-memory browse hierarchy from a MusicSource. The root key maps to one browsable
 * folder item per distinct tab, and each raw "tab" extra maps to the audio items that carry it.
 * init walks the source once and fills both maps and the tabs list, swapping the URI of premium
 * items for a placeholder audio while premium content is hidden. reload clears every collection
 * before rebuilding. Lookups then serve browsing by key, by media id, by exact folder name and by
 * text match on title or summary.
 */
package com.tallevel.noticiasplay.sharedauto.media.library

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata

/**
 * Organizes the music library and builds a logical media browsing tree.
 *
 * It takes a [MusicSource] and groups the metadata labels and builds a tree based on these
 * labels.
 * The root of the tree is the [rootMediaItem].
 */
class BrowseTree(
    val context: Context,
    private var musicSource: MusicSource,
    private val isOpen: Boolean = false,
    private val flavor: String
)
{
    /**
     * Children are stored under the raw tab extra, while the root entry holds the folder items. A
     * folder's media id is its normalized title.
     */
    private val mediaIdToChildren = mutableMapOf<String, MutableList<MediaItem>>()
    /**
     * Keyed by audio mediaId, so a later item with the same id overwrites an earlier one.
     */
    private val mediaIdToMediaItem = mutableMapOf<String, MediaItem>()
    /**
     * Normalized tab titles in creation order, appended by createTab.
     */
    val tabs: MutableList<String> = mutableListOf()
    private var hidePremiumContent = true

    init {
        // isOpen only sets the first build; reload carries its own flag.
        hidePremiumContent = !isOpen
        init()
    }

    val rootMediaItem: MediaItem by lazy {
        MediaItem.Builder()
            .setMediaId(GRAUTO_BROWSABLE_ROOT)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setIsBrowsable(true)
                    .setMediaType(MediaMetadata.MEDIA_TYPE_FOLDER_MIXED)
                    .setIsPlayable(false)
                    .build()
            )
        .build()
    }

    fun reload (hidePremiumContent: Boolean = false)
    {
        // The default of false means a plain reload() shows premium items with their real URIs.
        this.hidePremiumContent = hidePremiumContent
        mediaIdToChildren.clear()
        mediaIdToMediaItem.clear()
        tabs.clear()
        init()
    }

    fun init()
    {
        val rootMediaId = GRAUTO_BROWSABLE_ROOT

        val tabs = mediaIdToChildren[rootMediaId] ?: mutableListOf()

        for (_audio in musicSource)
        {
            var audio = _audio
            val extras = audio.mediaMetadata.extras
            // Items without a tab extra are all grouped under "-".
            val tab = extras?.getString("tab") ?:"-"
            val tabTitle = extras?.getString("tabTitle") ?: "-"
            val tabImg = extras?.getString("tabImg") ?: ""
            // A missing "libre" or a value of 0 counts as premium; for example, libre=1 keeps the
            // item free.
            val isPremium = (extras?.getInt("libre") ?: 0) == 0
            var needPremiumAudio = extras?.getString("needPremiumAudio")
            // A per-item needPremiumAudio wins; if it is null or empty, the source-wide
            // premiumAudio is used.
            if (needPremiumAudio.isNullOrEmpty())
                needPremiumAudio = musicSource.premiumAudio

            val mediaItems = mediaIdToChildren[tab] ?: mutableListOf()

            // The first audio seen for a tab creates its folder. Folder order therefore follows
            // first appearance, and the folder's title and image come from that first item.
            if (mediaItems.isEmpty()) {
                mediaIdToChildren[tab] = mediaItems
                tabs.add(createTab(tabTitle, tabImg))
            }

            if (isPremium && hidePremiumContent) {
                // Only the URI changes, so the item keeps its mediaId and metadata and can still
                // be found by id.
                audio = audio
                    .buildUpon()
                    .setUri(needPremiumAudio)
                    .build()
            }
            mediaItems.add(audio)
            mediaIdToMediaItem[audio.mediaId] = audio
        }

        // Stored last so the root key points to the folder list built in this pass.
        mediaIdToChildren[rootMediaId] = tabs
    }

    private fun createTab(tab: String, tabImg: String): MediaItem {
        val builder = MediaItem.Builder()

        // Side effect: every folder created also records its normalized title in tabs.
        this.tabs.add(tab.normalize())

        builder.setMediaId(tab.normalize())

        val metadataBuilder = MediaMetadata.Builder()

        // Without an image URL, the artwork falls back to a raw resource in the flavor's package,
        // named from the normalized title.
        val uriMap: Uri by lazy {
            if (tabImg.isNotEmpty()) {
                val uri = Uri.parse(tabImg)
                AlbumArtContentProvider.mapUri(uri)
            }
            else
                Uri.parse("android.resource://com.tallevel.$flavor/raw/iconos_car_app_" + tab.normalize())
        }

        metadataBuilder.setArtworkUri(uriMap)
        metadataBuilder.setTitle(tab)
        metadataBuilder.setIsPlayable(false)
        metadataBuilder.setIsBrowsable(true)

        builder.setMediaMetadata(metadataBuilder.build())

        return builder.build()
    }

    fun search(searchQuery: String?) : List<MediaItem>
    {
        var audios: List<MediaItem> = mutableListOf()
        val rootItems = mediaIdToChildren[GRAUTO_BROWSABLE_ROOT]
        rootItems?.forEach { item ->
            if (item.mediaMetadata.isBrowsable == true) {
                // Only browsable root items are compared, and the trimmed, normalized query must
                // equal the folder id exactly. A null query or no match returns an empty list.
                // return@forEach ends only the current lambda call, so iteration goes on.
                if (item.mediaId == searchQuery?.trim()?.normalize())
                {
                    audios = mediaIdToChildren[item.mediaId] ?: mutableListOf()
                    return@forEach
                }
            }
        }
        return audios
    }

    fun searchQuery(query: String) : List<MediaItem>
    {
        val searchResults = mutableListOf<MediaItem>()
        val collection = mutableListOf<MediaItem>()

        // The root's folder items are included too, but they carry no extras, so they never match.
        for(item in mediaIdToChildren)
            collection.addAll(item.value)

        for (audio in collection.toList()) {
            val extras = audio.mediaMetadata.extras
            val title = extras?.getString("title")?.normalize()
            val summary = extras?.getString("summary")

            // The query is normalized on both sides. An item matching both title and summary is
            // still added only once.
            if (title?.contains(query.normalize()) == true || summary?.normalize()?.contains(query.normalize()) == true) {
                searchResults.add(audio)
            }
        }

        return searchResults
    }

    /**
     * Returns the stored list itself, not a copy. The root key yields the folder items.
     */
    operator fun get(mediaId: String) = mediaIdToChildren[mediaId]

    fun getMediaItemByMediaId (mediaId: String) : MediaItem?
    {
        return mediaIdToMediaItem[mediaId]
    }

    fun getMediaItemsForTab (mediaId: String) : MutableList<MediaItem>?
    {
        // Uses the item's raw tab extra, so items grouped under "-" because they lacked a tab get
        // null here.
        val tab = getMediaItemByMediaId(mediaId)?.mediaMetadata?.extras?.getString("tab")
        return mediaIdToChildren[tab]
    }
}
