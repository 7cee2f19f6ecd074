package com.tallevel.noticiasplay.widget.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * The section widget rows. Every call blocks, so callers run it off the main thread.
 */
@Dao
interface SectionWidgetDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSectionWidget(vararg sectionWidget: SectionWidgetEntity)

    @Query("DELETE FROM SectionWidget WHERE widgetId IN (:widgetIds)")
    fun deleteSectionWidgets(vararg widgetIds: Int)

    @Query("SELECT DISTINCT sectionId FROM SectionWidget")
    fun getUniqueSectionIds(): List<Int>

    /**
     * 0 when the widget has no row.
     */
    @Query("SELECT sectionId FROM SectionWidget WHERE widgetId = :widgetId")
    fun getSectionFromWidgetId(widgetId: Int): Int

    @Query("SELECT * FROM SectionWidget WHERE widgetId IN (:widgetIds)")
    fun getSectionWidgetFromWidgetId(widgetIds: IntArray): List<SectionWidgetEntity>
}
