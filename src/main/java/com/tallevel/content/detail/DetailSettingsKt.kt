/*
 * Converts a base font size into sp for each detail text role by multiplying it by the matching
 * DetailSettings factor.
 */
@file:JvmName("DetailSettingsKt")

package com.tallevel.content.detail

import androidx.compose.ui.unit.sp

fun Float.toSpTitle() = (this * DetailSettings.FACTOR_SIZE_TXT_TITLE).sp

fun Float.toSpSummary() = (this * DetailSettings.FACTOR_SIZE_TXT_SUMMARY).sp

fun Float.toSpAuthor() = (this * DetailSettings.FACTOR_SIZE_TXT_AUTHOR).sp

fun Float.toSpExtraSummary() = (this * DetailSettings.FACTOR_SIZE_TXT_EXTRA_SUMMARY).sp

/**
 * For example, 16f becomes 12.8 sp.
 */
fun Float.toSpCopyright() = (this * DetailSettings.FACTOR_SIZE_TXT_COPYRIGHT).sp
