/*
 * Maps one row of the flexStyles table: id is the primary key, the four Int note-type fields are
 * required, and every color string and the disableBorder flag may be null.
 */
package com.tallevel.noticiasplay.portadas.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Field names, types and nullability must stay in step with the layout that
 * FlexDatabase_Impl.onValidateSchema expects.
 */
@Entity(tableName = "flexStyles")
data class FlexStyleEntity(
    @PrimaryKey val id: Int,
    val compactMainNoteType: Int,
    val compactSecondaryNoteType: Int,
    val bigMainNoteType: Int,
    val bigSecondaryNoteType: Int,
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
    val buttonsVideoColor: String?,
)
