/*
 * Lays out the header of a printed issue screen: a date and two labeled buttons, arranged by
 * whether the device is a tablet. Both layouts pass the same labels, color resource ids and
 * callbacks to PrintedEditionHeaderButton, so the buttons look and act alike in each. Only the
 * date's position and the composable that draws it differ.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

/**
 * The color parameters are Android color resource ids, not ARGB values; the buttons receive them
 * as contentColorRes and borderColorRes. Each selection flag becomes its button's enabled state,
 * so with the defaults both buttons are enabled.
 */
@Composable
fun PrintedEditionHeader(
    dayNumber: String,
    month: String,
    year: String,
    firstLabel: String,
    secondLabel: String,
    textColor: Int,
    backgroundColor: Int,
    dateColor: Int,
    modifier: Modifier = Modifier,
    isTablet: Boolean = false,
    firstSelected: Boolean = true,
    secondSelected: Boolean = true,
    onClickFirst: () -> Unit,
    onClickSecond: () -> Unit
) {
    // The tablet layout puts everything on one row, with the date at the start and the buttons at
    // the end; dateColor is not used in this branch.
    if (isTablet) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            PrintedIssueDateTablet(
                dayNumber = dayNumber,
                month = month,
                year = year
            )
            // The weighted spacer takes all leftover width, which pushes both buttons against the
            // end of the row.
            Spacer(modifier = Modifier.weight(1f))
            PrintedEditionHeaderButton(
                label = firstLabel,
                contentColorRes = textColor,
                borderColorRes = backgroundColor,
                enabled = firstSelected,
                onClick = { onClickFirst() }
            )
            PrintedEditionHeaderButton(
                label = secondLabel,
                contentColorRes = textColor,
                borderColorRes = backgroundColor,
                enabled = secondSelected,
                onClick = { onClickSecond() }
            )
        }
    } else {
        // The phone layout stacks the two buttons, spread to opposite edges, above a centered date
        // drawn in dateColor.
        Column(
            modifier = modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                PrintedEditionHeaderButton(
                    label = firstLabel,
                    contentColorRes = textColor,
                    borderColorRes = backgroundColor,
                    enabled = firstSelected,
                    onClick = { onClickFirst() }
                )
                PrintedEditionHeaderButton(
                    label = secondLabel,
                    contentColorRes = textColor,
                    borderColorRes = backgroundColor,
                    enabled = secondSelected,
                    onClick = { onClickSecond() }
                )
            }
            PrintedIssueDate(
                dayNumber = dayNumber,
                month = month,
                year = year,
                color = dateColor
            )
        }
    }
}

/**
 * Renders the phone layout with sample Spanish labels and app colors; both click callbacks do
 * nothing.
 */
@Composable
fun PrintedEditionHeaderPreview() {
    PrintedEditionHeader(
        dayNumber = "12",
        month = "Septiembre",
        year = "2024",
        firstLabel = "Anteriores",
        secondLabel = "Secciones",
        textColor = R.color.white,
        backgroundColor = R.color.colorPrimary,
        dateColor = R.color.colorPrimary,
        isTablet = false,
        onClickFirst = {},
        onClickSecond = {}
    )
}
