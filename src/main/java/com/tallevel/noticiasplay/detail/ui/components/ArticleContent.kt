/*
 * Renders an article body from a mixed list of parts, drawing them in list order inside a
 * horizontally centered column and choosing a renderer by each part's runtime type. HTML strings
 * become platform TextViews whose URL spans are replaced by clickable spans that pass the link to
 * onOpenUrl. Includes, ads, images and extras rails go to their own composables with the shared
 * settings and callbacks. The HTML is parsed only when a TextView is created, while font size and
 * text color are reapplied on every update. Parts of any other type produce no output.
 */
package com.tallevel.noticiasplay.detail.ui.components

import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import com.tallevel.content.detail.DetailSettings
import com.tallevel.content.detail.Include
import com.tallevel.content.detail.IncludeCallbacks
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.objects.Extras
import com.tallevel.content.domain.objects.IncludeRS
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.cierre.AccessStatus
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.detail.domain.html_images_extractor.HtmlImage
import com.tallevel.noticiasplay.detail.ui.components.extras.ExtrasRiel
import com.tallevel.noticiasplay.detail.ui.screens.detailHorizontalPadding
import com.tallevel.noticiasplay.utilities.HtmlStyler

/**
 * Log tag used by both log calls in the link handling below.
 */
const val ArticleContentTAG = "ArticleContent"

@Composable
fun ArticleContent(
    detailParts: List<Any>,
    detailSettings: DetailSettings,
    modifier: Modifier = Modifier,
    includeCallbacks: IncludeCallbacks,
    adComponentSettings: AdComponentSettings,
    onOpenUrl: (String) -> Unit,
    onOpenFeed: (String) -> Unit,
    onOpenArticle: (ArticuloBase, List<ArticuloBase>?) -> Unit,
    showAds: Boolean,
    userLevel: AccessStatus
) {
    val context = LocalContext.current
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // Screen order follows list order; an ad part that is switched off emits nothing, so it
        // leaves no gap.
        for (part in detailParts) {
            when (part) {
                is String -> {
                    // Read during composition rather than inside the factory, so the update block
                    // gets the current theme color each time this recomposes.
                    val textColor = MaterialTheme.colorScheme.onSurface
                    val htmlPartModifier = modifier
                        .padding(horizontal = detailHorizontalPadding)
                    // The factory runs once per view, so keying by the HTML text makes a changed
                    // string build a fresh TextView instead of keeping the old parsed text.
                    key(part) {
                    AndroidView(
                        modifier = htmlPartModifier,
                        factory = {
                            val textView = TextView(it)

                            val newHtml = part
                                .replace("<span class=\"highlighter\">", HtmlStyler.GLITCH_WORKAROUND_KEY+"<mark class=\"highlighter\">")
                                .replace("</span>", "</mark>")

                            val spanned = Utilities.fromHtml(newHtml, null, HtmlStyler(it))
                            val spannable = SpannableStringBuilder(spanned)

                            fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan) {
                                try {
                                    val start = strBuilder.getSpanStart(span)
                                    val end = strBuilder.getSpanEnd(span)
                                    val flags = strBuilder.getSpanFlags(span)
                                    val clickable = object : ClickableSpan() {
                                        override fun onClick(view: View) {
                                            Log.i(ArticleContentTAG, "makeLinkClickable() Open link:" + span.getURL())
                                            onOpenUrl(span.url)
                                        }
                                    }
                                    // Start, end and flags are read before the old span is
                                    // removed, since a removed span no longer has a position in
                                    // the builder.
                                    strBuilder.setSpan(clickable, start, end, flags)
                                    strBuilder.removeSpan(span)
                                } catch (ex:Exception) {
                                    Log.e(ArticleContentTAG, "makeLinkClickable() Exception: ${ex.message}")
                                }
                            }

                            val urls = spannable.getSpans(0, spannable.length, URLSpan::class.java)
                            for (url in urls) {
                                makeLinkClickable(spannable, url)
                            }

                            textView.text = spannable
                            textView.movementMethod = LinkMovementMethod.getInstance()
                            textView
                        },
                        update = {
                            it.textSize = detailSettings.fontSize
                            it.setTextColor(textColor.toArgb())
                        }
                    )
                    }
                }
                is IncludeRS -> {
                    // The include is padded and then limited to 95% of the remaining width, and it
                    // gets the same font size as the text parts.
                    Include(
                        html = part.html,
                        baseUrl = part.dominio,
                        modifier = modifier
                            .padding(horizontal = detailHorizontalPadding, vertical = 8.dp)
                            .fillMaxWidth(0.95f),
                        includeCallbacks = includeCallbacks,
                        fontSize = detailSettings.fontSize,
                        defaultBaseUrl = detailSettings.defaultWebSite
                    )
                }
                is AdConfig -> {
                    // The part draws only when both the screen flag and the settings flag are
                    // true; otherwise it renders nothing.
                    if (showAds && adComponentSettings.adsEnabled) {
                        AdComponent(
                            adConfig = part,
                            modifier = modifier
                                .padding(horizontal = detailHorizontalPadding, vertical = 8.dp),
                            settings = adComponentSettings
                        )
                    }
                }
                is HtmlImage -> {
                    // The image is marked decorative because it has no content description; when
                    // applyDarkModeTint is set, every visible pixel is painted white and its alpha
                    // is kept.
                    AsyncImage(
                        model = part.src,
                        contentDescription = null,
                        modifier = if (part.width != null && part.height != null) {
                            // Both sizes are used as dp, e.g. 300 and 200
                            // give a 300×200 dp box. If either is missing, the image keeps its
                            // loaded size.
                            Modifier.size(width = part.width.dp, height = part.height.dp)
                        } else {
                            Modifier
                        },
                        colorFilter = if(part.applyDarkModeTint) ColorFilter.tint(Color.White) else null,
                    )
                }
                is Extras -> {
                    // Uses a new Modifier rather than the caller's: first the horizontal
                    // navigation-bar insets, then 16 dp on every side.
                    ExtrasRiel(
                        extras = part,
                        onOpenArticle = onOpenArticle,
                        onOpenFeed = onOpenFeed,
                        modifier = Modifier
                            .padding(WindowInsets.navigationBars.only(WindowInsetsSides.Horizontal).asPaddingValues())
                            .padding(vertical = 16.dp, horizontal = 16.dp),
                        userLevel = userLevel
                    )
                }
            }
        }
    }
}
