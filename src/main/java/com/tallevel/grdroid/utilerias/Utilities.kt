package com.tallevel.grdroid.utilerias

import java.security.MessageDigest
import java.util.Locale

/**
 * 125 gives "2:05", padded "02:05"; minutes never wrap, so 3725 gives "62:05".
 */
fun Int.formatTimeInSeconds(paddingZero: Boolean = false): String {
    val minutes = this / 60
    val seconds = this % 60
    return String.format(Locale.getDefault(), if (paddingZero) "%02d:%02d" else "%d:%02d", minutes, seconds)
}

fun ByteArray.hash(algorithm: String = "SHA-256"): String {
    return MessageDigest
        .getInstance(algorithm)
        .also { it.update(this) }
        .digest()
        .joinToString("") { "%02x".format(it) }
}
