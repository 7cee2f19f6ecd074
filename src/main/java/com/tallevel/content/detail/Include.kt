/*
 * Shows an HTML string in a WebView inside Compose, sized to the page height that the page reports
 * over a JavaScript bridge named "Android". The AndroidView factory either reuses a WebView from
 * the optional LRU cache, keyed by the hash of the HTML bytes, or builds and loads a new one. When
 * loading reaches 100%, the chrome client injects a raw script, clears the loading flag and caches
 * the new WebView. Clearing the flag lets the dark-mode effect call the page's esApp. If that call
 * succeeds, font size control is enabled and the height is measured again. Tall pages get a button
 * that opens the WebView in a full-screen dialog, and custom views such as video get their own
 * full-screen dialog.
 */
package com.tallevel.content.detail

import android.graphics.Rect
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import androidx.collection.LruCache
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.tallevel.grdroid.utilerias.hash
import com.tallevel.ui.R
import kotlinx.coroutines.delay

val IncludeTAG = "IncludeComponent"
const val MIME_HTML = "text/html"
const val UTF_8 = "UTF-8"

/**
 * Scales each edge by density and truncates toward zero, so a left of 10.6 at density 2.0 gives
 * 21. With density 0.0 every edge becomes 0, and the empty Rect contains no point.
 */
fun DOMRect.toRect(density: Double): Rect {
    return Rect(
        (left * density).toInt(),
        (top * density).toInt(),
        (right * density).toInt(),
        (bottom * density).toInt()
    )
}
/**
 * A null default turns caching off, so nothing is looked up or stored. Entries hold a WebView and
 * its last reported height in pixels.
 */
val LocalIncludeCache = staticCompositionLocalOf<LruCache<String, IncludeWebViewWrapper>?> { null }

/**
 * Calls the page's global esApp with the theme and 'android' only if the page defines it.
 * evaluateJavascript passes the JSON result to the callback: "null" on success and "\"error\""
 * otherwise, so callers test for "error".
 */
private fun esApp(
    wv: WebView,
    isDark: Boolean,
    callback: (String) -> Unit
) {
    wv.evaluateJavascript(
        """
                (function () {
                     if (typeof esApp === 'function') {
                          esApp('${if (isDark) "dark" else "light"}', 'android');
                          return null;
                     } else {
                          return 'error';
                     }
                })();
        """.trimIndent()
    ) {
        callback(it)
    }
}

/**
 * A null html loads an empty document and lets every navigation stay inside the WebView. A null or
 * blank baseUrl is replaced by defaultBaseUrl when loading.
 */
@Composable
fun Include(
    html: String?,
    baseUrl: String?,
    modifier: Modifier = Modifier,
    includeCallbacks: IncludeCallbacks,
    fontSize: Float? = null,
    enableEsApp: Boolean = true,
    defaultBaseUrl: String
) {
    // When no cache is provided, every composition of a key builds and loads a fresh WebView.
    val cache = LocalIncludeCache.current
    // Raw height in pixels, written by the bridge through the WebView tag and read by the overlay
    // check below.
    val heightPx = remember { mutableIntStateOf(0) }
    val height by remember {
        derivedStateOf {
            // Caps the layout height, so a reported 250000 lays out at 100000. The check further
            // down still sees the raw value and shows the expand button.
            heightPx.intValue.coerceAtMost(100000)
        }
    }
    // True only when the WebView came from the cache, which stops onProgressChanged from storing
    // it again.
    val webViewLoaded = remember { mutableStateOf(false) }
    val webViewRef = remember { mutableStateOf<IncludeWebView?>(null) }

    // Only the references are cleared here; a cached WebView stays in the LruCache for a later
    // Include.
    DisposableEffect(Unit) {
        onDispose {
            webViewRef.value = null
            webViewLoaded.value = false
        }
    }

    // Container returned by the factory; onClose puts the WebView back into it after the dialog.
    val relativeLayout = remember { mutableStateOf<RelativeLayout?>(null) }
    // A non-null view opens the black full-screen dialog at the end; the callback is notified when
    // that dialog is dismissed.
    val fullscreenView = remember { mutableStateOf<View?>(null) }
    val customViewCallback = remember { mutableStateOf<WebChromeClient.CustomViewCallback?>(null) }

    //para saber si el webview aun esta cargando
    val loading = remember { mutableStateOf(false) }

    // Becomes true only after loading has lasted 700 ms, so short loads show no progress bar.
    val shouldShowProgress = remember { mutableStateOf(false) }

    //para el control de fontsise en Includes
    val shouldEnableFontSize = remember { mutableStateOf(false) }

    // Changes restart the esApp effect below so the page is restyled.
    val darkMode = LocalDarkMode.current

    // Runs only after esApp has succeeded, and again whenever fontSize changes.
    LaunchedEffect(fontSize, shouldEnableFontSize.value) {
        if (fontSize == null || !shouldEnableFontSize.value)
            return@LaunchedEffect


        // The Float is truncated, so 15.7 becomes 15.
        webViewRef.value?.settings?.defaultFontSize = fontSize.toInt()

        //para que el calculo de la altura sea correcto una vez el html cargue
        delay(100)


        // Reports the scroll height in device pixels, so 800 CSS px at a ratio of 2.75 reaches the
        // bridge as 2200.
        webViewRef.value?.evaluateJavascript(
            """
                (() => {
                    const current = document.documentElement.scrollHeight;
                    Android.onHeightChanged(current * window.devicePixelRatio);
                })();
            """.trimIndent(), null
        )
    }

    // Each change cancels the previous run. If loading ends within 700 ms, the delayed set never
    // happens and the indicator stays hidden.
    LaunchedEffect(loading.value) {

        if (!loading.value) {
            shouldShowProgress.value = false
        } else {
            delay(700)
            shouldShowProgress.value = true
        }
    }

    // Skipped while the page loads or when esApp is disabled. It runs once loading turns false and
    // again on each theme change.
    LaunchedEffect(darkMode, loading.value) {
        Log.d(IncludeTAG, "isDark = ${darkMode}; loading = ${loading.value}")
        if (!enableEsApp ||  loading.value)
            return@LaunchedEffect

        // Call esApp function after initial load
        webViewRef.value?.let { esApp(it, darkMode) {
            // An "error" result leaves font size control off and keeps the WebView's background.
            if (!it.contains("error")) {
                shouldEnableFontSize.value = true
                webViewRef.value?.setBackgroundColor(android.graphics.Color.TRANSPARENT)
            }
        } }
    }

    // A change to html or baseUrl discards this subtree, so the factory runs again for the new
    // content. The state remembered above the key persists.
    key(html to baseUrl) {
        val density = LocalDensity.current
        Box(modifier = Modifier) {
            Column(Modifier) {
                if (loading.value && shouldShowProgress.value)
                    LinearProgressIndicator(Modifier.fillMaxWidth())
                // The factory runs once per key and update does nothing. Later recompositions only
                // change the modifier height.
                AndroidView(
                    factory = { context ->
                        val injection = context.resources.openRawResource(R.raw.include_code)
                            .use { it.reader(Charsets.UTF_8).readText() }

                        // Calculate a consistent key for the HTML content
                        val htmlKey = html?.toByteArray(Charsets.UTF_8)?.hash()

                        val myWebViewClient = object : WebViewClient() {
                            // Uses exact string equality with baseUrl. Any other URL goes to
                            // onLinkClicked and is blocked in the WebView.
                            override fun shouldOverrideUrlLoading(
                                view: WebView,
                                request: WebResourceRequest
                            ): Boolean {
                                val url = request.url.toString()
                                // El contenido propio del include se queda dentro del webview
                                if (html == null || url == baseUrl) return false
                                includeCallbacks.onLinkClicked(url)
                                return true
                            }
                        }

                        var injected = false
                        val chromeWebViewClient = object : WebChromeClient() {
                            // The injected flag belongs to this factory run, so the script is
                            // injected once per WebView setup even if progress reports 100 several
                            // times.
                            override fun onProgressChanged(view: WebView, newProgress: Int) {
                                super.onProgressChanged(view, newProgress)
                                if (newProgress < 100 || injected) return
                                injected = true
                                view.evaluateJavascript(injection, null)
                                loading.value = false
                                // Solo se guarda en cache el webview recien creado
                                if (htmlKey != null && !webViewLoaded.value) {
                                    webViewRef.value?.let {
                                        // The stored height may still be 0 if the page has not
                                        // reported yet; later reports update it through the bridge
                                        // lambda.
                                        cache?.put(htmlKey, IncludeWebViewWrapper(webview = it, heightPx = heightPx.intValue))
                                    }
                                }
                            }

                            // Keeps the view and callback so the full-screen dialog below can show
                            // the view and notify the callback.
                            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                                fullscreenView.value = view
                                customViewCallback.value = callback
                            }

                            override fun onHideCustomView() {
                                fullscreenView.value = null
                                customViewCallback.value = null
                            }
                        }

                        // Areas del html con scroll propio, reportadas por el puente JS
                        var scrollableRects: List<DOMRect> = emptyList()
                        var pixelRatio = 0.0
                        var hasScrollables = false

                        val cachedWrapper = htmlKey?.let {
                            // An LruCache get also marks the entry as most recently used.
                            cache?.get(it)
                        }

                        val webView: WebView = if (cachedWrapper != null) {
                            (cachedWrapper.webview.parent as? ViewGroup)?.removeAllViews()
                            // Restores the last known height so the layout has its size before the
                            // page reports again.
                            heightPx.intValue = cachedWrapper.heightPx
                            // A cached page may have been styled for the other theme, so esApp
                            // runs again here. Success also applies the current font size
                            // directly.
                            if (enableEsApp) esApp(cachedWrapper.webview, darkMode) {
                                if (!it.contains("error")) {
                                    shouldEnableFontSize.value = true
                                    webViewRef.value?.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                                    if (fontSize != null) {
                                        cachedWrapper.webview.settings.defaultFontSize = fontSize.toInt()
                                    }
                                }
                            }

                            // The loading flag stays false for a reused page, so no progress bar
                            // appears and the dark-mode effect is free to run.
                            webViewLoaded.value = true
                            // The safe cast leaves the ref null if the cached view is not an
                            // IncludeWebView.
                            webViewRef.value = cachedWrapper.webview as? IncludeWebView
                            cachedWrapper.webview
                        } else {
                            // When the bridge has reported scrollable areas and the touch falls
                            // inside one, the parent is asked not to intercept, so the inner area
                            // scrolls. For example, a rect of 10,20,110,220 at a ratio of 2.0
                            // covers x 20..220 and y 40..440, so a touch at (100,100) matches.
                            val newWebView = object : IncludeWebView(context) {
                                override fun onTouchEvent(event: MotionEvent): Boolean {
                                    // Deja que el contenido con scroll propio reciba el gesto
                                    if (hasScrollables && scrollableRects.any {
                                            it.toRect(pixelRatio).contains(event.x.toInt(), event.y.toInt())
                                        }) {
                                        parent?.requestDisallowInterceptTouchEvent(true)
                                    }
                                    return super.onTouchEvent(event)
                                }
                            }.apply {
                                // Enable cookies before setting content
                                CookieManager.getInstance().setAcceptCookie(true)
                                // Third-party cookies are enabled for this WebView instance only.
                                CookieManager.getInstance()
                                    .setAcceptThirdPartyCookies(this, true)
                                settings.javaScriptEnabled = true
                                settings.domStorageEnabled = true

                                settings.javaScriptCanOpenWindowsAutomatically = true

                                settings.cacheMode = WebSettings.LOAD_DEFAULT

                                // The WebView takes the full content height, so its own scrollbars
                                // are turned off.
                                isVerticalScrollBarEnabled = false
                                isHorizontalScrollBarEnabled = false
                            }
                            // Set before loading so onProgressChanged can find and cache this
                            // WebView.
                            webViewRef.value = newWebView

                            newWebView.loadDataWithBaseURL(
                                if (baseUrl.isNullOrBlank()) defaultBaseUrl else baseUrl,
                                html ?: "",
                                MIME_HTML,
                                UTF_8,
                                null
                            )

                            // Starts the 700 ms progress timer and holds back the dark-mode effect
                            // until loading ends.
                            loading.value = true
                            newWebView
                        }

                        webView.webViewClient = myWebViewClient
                        webView.webChromeClient = chromeWebViewClient

                        // A loaded page keeps the bridge it was loaded with, also once a later
                        // Include shows this cached WebView, so heights go to the Include whose
                        // height state the tag holds now.
                        webView.tag = heightPx

                        // Add JavaScript interface
                        webView.addJavascriptInterface(
                            IncludeBridge(
                                { newHeight ->
                                    (webView.tag as MutableIntState).intValue = newHeight
                                    // Keeps the cached height current, so a later reuse restores
                                    // the latest size.
                                    if (htmlKey != null) {
                                        cache?.get(htmlKey)?.heightPx = newHeight
                                    }
                                },
                                { enabled ->
                                    hasScrollables = enabled
                                },
                                { rects ->
                                    scrollableRects = rects
                                },
                                { ratio ->
                                    pixelRatio = ratio
                                },
                            ),
                            "Android"
                        )

                        webView.layoutParams =
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )

                        RelativeLayout(context).also {
                            it.removeAllViews()
                            it.layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            // A View can have only one parent. A cached WebView's previous parent
                            // was emptied earlier, so this addView can attach it.
                            it.addView(webView)
                            // Stored so onClose can reattach the WebView after it moves into the
                            // dialog.
                            relativeLayout.value = it
                        }
                    },
                    modifier =
                        modifier
                            .fillMaxWidth()
                            .height(with(density) {
                                // Converts pixels to dp, so 2200 px at density 2.75 becomes 800
                                // dp.
                                height.toDp()
                            })
                            .clipToBounds(),
                    update = { })
            }
            // At the cap, content past 100000 px is cut off by clipToBounds, so a button offers
            // the whole page in a dialog.
            if (heightPx.intValue >= 100_000) {
                // Remembered inside this branch, so it resets if the height drops below the cap.
                val showDialog = remember { mutableStateOf(false) }
                // Scrolls to the top, detaches the WebView from the dialog, puts it back into the
                // inline layout and turns its scrolling off again.
                val onClose = {
                    // Scroll to top before re-attaching
                    webViewRef.value?.scrollTo(0,0)

                    //removerlo de wherever que haya sido agregado
                    (webViewRef.value?.parent as? ViewGroup)?.apply {
                        removeView(webViewRef.value)
                    }

                    relativeLayout.value?.removeAllViews()
                    relativeLayout.value?.addView(webViewRef.value)
                    showDialog.value = false
                    webViewRef.value?.scrollEnabled = false
                }

                // usePlatformDefaultWidth false lets the dialog use the full screen width.
                if (showDialog.value) {
                    Dialog(
                        onDismissRequest = onClose,
                        properties = DialogProperties(usePlatformDefaultWidth = false)
                    ) {
                        Column(Modifier.background(MaterialTheme.colorScheme.background)) {
                            Row(
                                Modifier
                                    .systemBarsPadding()
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.End
                            ) {
                                IconButton(
                                    onClick = onClose ,
                                ) {
                                    Icon(
                                        imageVector = Icons.Default.KeyboardArrowDown,
                                        contentDescription = "Cerrar",
                                        tint = MaterialTheme.colorScheme.primary
                                    )
                                }
                            }
                            // Moves the WebView out of the inline layout into the dialog with
                            // scrolling on. With a null ref it shows an empty layout.
                            AndroidView(
                                factory = { context ->
                                    relativeLayout.value?.removeView(webViewRef.value)
                                    webViewRef.value?.scrollEnabled = true
                                    webViewRef.value ?: RelativeLayout(context)
                                },
                                modifier = Modifier.fillMaxSize(),
                                update = { }
                            )
                        }
                    }
                }
                // Bottom bar over the clipped page, fading from transparent to 70% black.
                Row(
                    modifier = modifier
                        .fillMaxWidth()
                        .background(
                            Brush.verticalGradient(
                            *arrayOf(0f to Color.Transparent, 0.5f to Color.Black.copy(alpha = 0.5f), 1f to Color.Black.copy(alpha=0.7f))
                        ))
                        .align(Alignment.BottomCenter),
                    horizontalArrangement = Arrangement.Center
                ) {
                    Button(
                        onClick = { showDialog.value = true },
                        modifier = Modifier.padding(vertical = 8.dp)
                    ) {
                        Text("Ver notificación")
                    }
                }
            }
            val v = fullscreenView
            if (v.value != null) {
                // Dismissal only notifies the callback. The dialog stays until onHideCustomView
                // clears fullscreenView.
                Dialog(
                    onDismissRequest = {  customViewCallback.value?.onCustomViewHidden() },
                    properties = DialogProperties(
                        usePlatformDefaultWidth = false,
                        decorFitsSystemWindows = false
                    )
                ) {
                    Box(modifier = Modifier.background(Color.Black).fillMaxSize()) {
                        AndroidView(
                            factory = { ctx ->
                                RelativeLayout(ctx).apply {
                                    // Wraps the custom view in a new container each time the
                                    // dialog's factory runs.
                                    fullscreenView.value?.let { addView(it)}
                                }
                            },
                            modifier = Modifier
                                .align(Alignment.Center)
                                .systemBarsPadding()
                        )
                    }

                }
            }
        }
    }
}
