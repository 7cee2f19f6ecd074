/*
 * Limits a Material 3 date picker to an inclusive window of UTC milliseconds, and offers a year
 * only if it falls between the years of the two limits.
 */
package com.tallevel.noticiasplay.core.presentation.util

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SelectableDates
import java.util.Calendar

@OptIn(ExperimentalMaterial3Api::class)
class SelectableDateRange(
    private val pastLimit: Long,
    private val futureLimit: Long
) : SelectableDates {

    override fun isSelectableDate( utcTimeMillis: Long ): Boolean {

        return utcTimeMillis in pastLimit..futureLimit

    }

    override fun isSelectableYear( year: Int ): Boolean {

        val calendar = Calendar.getInstance()

        // For example, limits in 2020 and 2024 make the years 2020 through 2024 selectable.
        calendar.timeInMillis = pastLimit
        val startYear = calendar.get( Calendar.YEAR )
        calendar.timeInMillis = futureLimit
        val endYear = calendar.get( Calendar.YEAR )

        return year in startYear..endYear

    }

}
