package com.tallevel.noticiasplay.widget.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One pinned or configured section widget: which section the widget shows and the name in its
 * header. A widget has one row; saving it again replaces the row.
 */
@Entity(tableName = "SectionWidget")
data class SectionWidgetEntity(
    @PrimaryKey val widgetId: Int,
    val sectionId: Int,
    val nombre: String?
)
