package com.tallevel.noticiasplay.detail.ui

import androidx.collection.LruCache
import com.tallevel.content.detail.IncludeWebViewWrapper

/**
 * At most four WebView wrappers stay alive at once.
 */
internal class IncludesCache : LruCache<String, IncludeWebViewWrapper>(4) {
    // Releases the WebView of an entry once it leaves the cache
    override fun entryRemoved(
        evicted: Boolean,
        key: String,
        oldValue: IncludeWebViewWrapper,
        newValue: IncludeWebViewWrapper?
    ) {
        // Also runs on remove() and replacing put(), not just eviction.
        oldValue.webview.destroy()
    }
}
