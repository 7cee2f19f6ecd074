/*
 * Holds one style's settings as an immutable value: four integer note-type codes, an integer id,
 * nullable color strings and a nullable border flag.
 */
package com.tallevel.content.domain.models

/**
 * As a data class, equals, hashCode and copy use all nineteen constructor fields.
 */
data class FlexStyle(
    val compactMainNoteType: Int,
    val compactSecondaryNoteType: Int,
    val bigMainNoteType: Int,
    val bigSecondaryNoteType: Int,
    val styleId: Int,
    val backgroundColor: String?,
    val textColorHeader: String?,
    val separatorLineColor: String?,
    val sectionTextColor: String?,
    val titleTextColor: String?,
    val summaryTextColor: String?,
    val dateTextColor: String?,
    val dateBackgroundColor: String?,
    val disableBorder: Boolean?,
    val headerTextColor: String?,
    val authorTextColor: String?,
    val columnTextColor: String?,
    val pagerControlTextColor: String?,
    val buttonsVideoColor: String?
)
