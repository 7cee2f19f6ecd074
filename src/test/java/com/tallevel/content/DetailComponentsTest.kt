/*
 * Tests the article-detail components under Robolectric. Include is composed and its WebView is
 * found in the view tree, then its shadow exposes what was loaded, the registered JavaScript
 * interface and the evaluated script. IncludeBridge is checked both directly, by decoding a JSON
 * list of rects, and through a WebView reused from LocalIncludeCache. The dark-mode dialog is
 * driven through its semantics tree, and ImageTransformerBuilderImpl is checked as a pure URL
 * builder. Tests that compose share the main frame clock, so lastFrame drains it after each test.
 */
package com.tallevel.content

import android.net.Uri
import androidx.collection.LruCache
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.tallevel.content.data.image_transformer.ImageTransformerBuilderImpl
import com.tallevel.content.detail.Include
import com.tallevel.content.detail.IncludeBridge
import com.tallevel.content.detail.IncludeCallbacks
import com.tallevel.content.detail.IncludeWebViewWrapper
import com.tallevel.content.detail.LocalIncludeCache
import com.tallevel.content.detail.toRect
import com.tallevel.content.detail.dark_mode_selector.ColorMode
import com.tallevel.content.detail.dark_mode_selector.DarkModeSelectorBottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Detail components: an include's HTML reaches its WebView, the dark-mode selector switches the
 * mode, the image transformer builds its URLs.
 */
@RunWith(RobolectricTestRunner::class)
class DetailComponentsTest {

    /**
     * Passed to every Include, and expected as the load base whenever baseUrl is null.
     */
    private val defaultBaseUrl = "https://noticias.example/"

    /** Tests share Compose's frame clock: a frame a test leaves pending runs before the next test. */
    @After fun lastFrame() = idleMain()

    @Test
    fun includeHtmlReachesItsWebViewWithTheBridgeAndTheInjectedScript() {
        val html = "<div id=\"encuesta\">Vota aquí</div>"
        val activity = showContent {
            Include(html = html, baseUrl = null, includeCallbacks = IncludeCallbacks(), defaultBaseUrl = defaultBaseUrl)
        }

        // Exactly one WebView must exist, otherwise single() throws.
        val webView = findViews<WebView>(activity.window.decorView).single()
        val shadow = shadowOf(webView)
        val loaded = shadow.lastLoadDataWithBaseURL
        // A missing baseUrl falls back to the default one.
        assertEquals(defaultBaseUrl, loaded.baseUrl)
        assertEquals(html, loaded.data)
        assertEquals("text/html", loaded.mimeType)
        // The bridge is registered under the name Android, which is the name the injected script
        // calls.
        assertTrue(shadow.getJavascriptInterface("Android") is IncludeBridge)

        // Once loaded, the raw include_code script is run in the page.
        webView.webChromeClient!!.onProgressChanged(webView, 100)
        assertTrue(shadow.lastEvaluatedJavascript.contains("Android.onHeightChanged"))
    }

    @Test
    fun includeBridgeDecodesMeasuredRectsWithFractionalCoordinates() {
        var left = 0
        // The third constructor lambda receives the decoded rects. toRect(2.0) scales by 2, so
        // left 10.6 becomes 21.2 and ends as the integer 21.
        IncludeBridge({}, {}, { left = it.single().toRect(2.0).left }, {}).setRectsThatRequireTouchEvents(
            """[{"bottom":40.5,"height":30.25,"left":10.6,"right":110.6,"top":10.25,"width":100.0,"x":10.6,"y":10.25}]""")
        assertEquals(21, left)
    }

    @Test
    fun includeLinksLeaveTheWebViewThroughOnOpen() {
        val opened = mutableListOf<String>()
        val activity = showContent {
            Include(
                html = "<a href=\"https://otra.example/nota\">nota</a>", baseUrl = defaultBaseUrl,
                includeCallbacks = IncludeCallbacks(onOpen = { opened += it }), defaultBaseUrl = defaultBaseUrl
            )
        }
        val webView = findViews<WebView>(activity.window.decorView).single()
        val client = shadowOf(webView).webViewClient

        // true means the WebView does not load the URL itself and it is handed to onOpen instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://otra.example/nota")))
        // The include's own page stays inside the WebView.
        assertEquals(false, client.shouldOverrideUrlLoading(webView, request(defaultBaseUrl)))
        // Only the external link reached onOpen, and the base URL did not.
        assertEquals(listOf("https://otra.example/nota"), opened)
    }

    @Test
    fun aCachedIncludeTakesTheHeightsItsPageReports() {
        // Shared through LocalIncludeCache, so a second Include with the same html can pick up the
        // existing wrapper.
        val cache = LruCache<String, IncludeWebViewWrapper>(4)
        // Flipping this value changes key, which throws away the first Include and composes a new
        // one.
        val second = mutableStateOf(false)
        val activity = showContent {
            CompositionLocalProvider(LocalIncludeCache provides cache) {
                key(second.value) { Include(html = "<p>Encuesta</p>", baseUrl = null, includeCallbacks = IncludeCallbacks(), defaultBaseUrl = defaultBaseUrl) }
            }
        }
        // Taken before the switch. The assertions below check that this same WebView is the one
        // shown later.
        val webView = findViews<WebView>(activity.window.decorView).single()
        webView.webChromeClient!!.onProgressChanged(webView, 100)
        // The page keeps the bridge it was loaded with.
        val bridge = shadowOf(webView).getJavascriptInterface("Android") as IncludeBridge
        // idleMain lets the reported height reach the layout before the key changes.
        bridge.onHeightChanged(200)
        idleMain()

        // A second Include of the same html shows the cached WebView, then its page grows.
        second.value = true
        idleMain()
        // The cached WebView's parent takes the height the page reported before the switch.
        assertEquals(200, (webView.parent as View).height)
        // The same bridge still drives the reused WebView after it moves to the new Include.
        bridge.onHeightChanged(300)
        idleMain()
        assertEquals(300, (webView.parent as View).height)
    }

    @Test
    fun darkModeSelectorSwitchesToTheTappedMode() {
        val mode = mutableStateOf(ColorMode.SYSTEM)
        val activity = showContent {
            DarkModeSelectorBottomSheetDialog(mode.value) { mode.value = it }
        }
        // The Compose root view exposes the semantics owner, whose unmerged tree keeps each tile
        // as its own node.
        val root = findViews<android.view.View>(activity.window.decorView).filterIsInstance<ViewRootForTest>().single()
        // Tiles come back in tree order, which matches the order they are drawn.
        val tiles = clickables(root.semanticsOwner.unmergedRootSemanticsNode)
        assertEquals(3, tiles.size)

        // Tiles in order: system, night, day.
        tiles[1].config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(ColorMode.NIGHT_MODE, mode.value)
        tiles[2].config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(ColorMode.DAY_MODE, mode.value)
    }

    @Test
    fun imageTransformerAsksForTheNormalizedResolutionOfTheAspectRatio() {
        // Parameters come in a fixed order: maxheight, then maxwidth, then img.
        val builder = ImageTransformerBuilderImpl("https://img.example/transform")

        // 1600x900 is 16:9, so 1920x1080 is asked for; the image url is encoded.
        assertEquals(
            "https://img.example/transform?maxheight=1080&maxwidth=1920&img=https%3A%2F%2Fcdn.example%2Fa.jpg",
            builder.build("https://cdn.example/a.jpg", 1600, 900)
        )
    }

    @Test
    fun imageTransformerKeepsUnknownRatiosAddsBlurAndNeverWrapsTwice() {
        val builder = ImageTransformerBuilderImpl("https://img.example/transform")

        // 300x100 keeps its own size because it is not one of the normalized ratios. blur=1 goes
        // last.
        assertEquals(
            "https://img.example/transform?maxheight=100&maxwidth=300&img=a.jpg&blur=1",
            builder.build("a.jpg", 300, 100, blur = true)
        )
        val transformed = "https://img.example/imagetransformer?img=a.jpg"
        // A URL already in transformer form is returned untouched, even with a 16:9 size.
        assertEquals(transformed, builder.build(transformed, 1600, 900))
        // With an empty base the image URL comes back as given.
        assertEquals("a.jpg", ImageTransformerBuilderImpl("").build("a.jpg", 1600, 900))
    }

    /**
     * Collects every node that has a click action, parent before children, depth first.
     */
    private fun clickables(node: SemanticsNode): List<SemanticsNode> =
        (if (node.config.getOrNull(SemanticsActions.OnClick) != null) listOf(node) else emptyList()) +
            node.children.flatMap { clickables(it) }

    /**
     * A main-frame GET request with a user gesture and no headers, enough for
     * shouldOverrideUrlLoading to decide on the URL alone.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }
}
