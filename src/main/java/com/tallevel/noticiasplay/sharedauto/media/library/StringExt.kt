/*
 * Lowercases, decomposes to NFD and strips combining marks, so "Economía" becomes "economia".
 */
@file:JvmName("StringExtKt")

package com.tallevel.noticiasplay.sharedauto.media.library

import java.text.Normalizer

fun String.normalize(): String {
    return lowercase()
        .let { Normalizer.normalize(it, Normalizer.Form.NFD) }
        .replace("\\p{Mn}+".toRegex(), "")
}
