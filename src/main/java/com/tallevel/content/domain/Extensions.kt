/*
 * Small domain helpers: pulling a trailing number out of an underscore id, reformatting date
 * strings in Mexican Spanish, testing evenness and turning seconds into milliseconds.
 */
package com.tallevel.content.domain

import java.text.SimpleDateFormat
import java.util.Locale

val LOCALE_MX: Locale = Locale("es","MX")

/**
 * Takes the text after the last underscore, or the whole string when there is none: "CMS_144"
 * gives 144, and any non-numeric remainder gives 0.
 */
fun String.toId(): Int = this.substringAfterLast("_").toIntOrNull() ?: 0

fun String.dateFormat(
        inputFormat: String,
        outputFormat: String,
        fallbackToOriginal: Boolean
): String {
    val inFormat = inputFormat.ifEmpty { "yyyy-MM-dd hh:mm:ss" }
    val outFormat = outputFormat.ifEmpty { "d 'de' MMMM 'del' yyyy" }

    return try {
        SimpleDateFormat(outFormat, LOCALE_MX)
                .format(SimpleDateFormat(inFormat, LOCALE_MX).parse(this))
    } catch (e: Exception) {
        // When parsing or formatting throws, the caller gets "" unless fallbackToOriginal asks for
        // the unchanged input back.
        if (fallbackToOriginal.not()) ""
        else this
    }
}

fun Int.isEven(): Boolean = this.rem(2) == 0
/**
 * Widening to Long before multiplying keeps large second counts from overflowing Int.
 */
fun Int.toMillis(): Long = this.toLong() * 1000
