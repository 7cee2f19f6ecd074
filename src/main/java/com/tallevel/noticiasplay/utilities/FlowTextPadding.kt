package com.tallevel.noticiasplay.utilities

import android.widget.TextView

/**
 * Creates the impression of a padding bottom for a View by adding to its actual height the size
 * of a bottom padding.
 *
 * @param pseudoPadding amount added to the measured height
 */
fun TextView.applyPseudoPadding(pseudoPadding: Int) {
    // Reads measuredHeight, so call it after measurement. Before that only the padding is applied.
    height = pseudoPadding + measuredHeight
}

/**
 * Once [textView] has been laid out with its flowed text, adds [offset] to its height so the text
 * beside the image is not cut at the bottom.
 */
suspend fun flowTextOffset(textView: TextView, offset: Int) {
    kotlinx.coroutines.suspendCancellableCoroutine { cont ->
        textView.post { if (cont.isActive) cont.resumeWith(Result.success(Unit)) }
    }
    textView.applyPseudoPadding(offset)
}
