package com.tallevel.noticiasplay.utilities

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import org.xml.sax.XMLReader

/**
 * Html.TagHandler for the article's highlighter: the text inside a `<mark>` tag gets a highlight
 * background. Html hands a tag handler only tags it does not know itself, and it drops a custom
 * tag at the very start of the text, so callers put [GLITCH_WORKAROUND_KEY] (an empty custom tag
 * that this handler ignores) before each `<mark>`.
 */
class HtmlStyler(private val context: Context) : Html.TagHandler {

    private class Mark

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        if (!tag.equals(TAG_MARK, ignoreCase = true)) return
        if (opening) {
            val len = output.length
            output.setSpan(Mark(), len, len, Spanned.SPAN_MARK_MARK)
        } else {
            val len = output.length
            val marks = output.getSpans(0, len, Mark::class.java)
            val mark = marks.lastOrNull() ?: return
            val start = output.getSpanStart(mark)
            output.removeSpan(mark)
            if (start != len) {
                output.setSpan(BackgroundColorSpan(HIGHLIGHT_COLOR), start, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    companion object {
        const val GLITCH_WORKAROUND_KEY = "<glitch/>"
        private const val TAG_MARK = "mark"
        private val HIGHLIGHT_COLOR = Color.parseColor("#FFF59D")
    }
}
