/*
 * Lays out the header of a printed issue: a date and two label buttons, arranged according to the
 * isTablet flag. The caller supplies the date parts as strings, the two labels, colour resources
 * and two click callbacks, and each button forwards its click to the matching callback. The tablet
 * branch puts everything in one row, while the phone branch stacks a row of buttons above the
 * date.
 */
package com.tallevel.noticiasplay.printed_edition.printed_issue.ui.components

import androidx.annotation.ColorRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

/**
 * The modifier is applied only to the outer Row or Column; the inner phone row starts from a fresh
 * Modifier, so caller padding or sizing is not repeated inside.
 */
@Composable
fun PrintedEditionHeader(
    dayNumber: String,
    month: String,
    year: String,
    firstLabel: String,
    secondLabel: String,
    @ColorRes labelColorRes: Int,
    @ColorRes borderColorRes: Int,
    @ColorRes dateColorRes: Int,
    modifier: Modifier = Modifier,
    isTablet: Boolean = false,
    onClickFirst: () -> Unit,
    onClickSecond: () -> Unit
) {
    // Only this flag picks the layout; both branches show the same two buttons in the same order,
    // first label then second.
    if (isTablet) {
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            PrintedIssueDateTablet(
                dayNumber = dayNumber,
                month = month,
                year = year
            )
            // A weight of 1f takes all width left over after the date and buttons, which pushes
            // both buttons to the right edge.
            Spacer(Modifier.weight(1f))
            PrintedEditionHeaderButton(
                label = firstLabel,
                labelColorRes = labelColorRes,
                borderColorRes = borderColorRes,
                onClick = { onClickFirst() }
            )
            PrintedEditionHeaderButton(
                label = secondLabel,
                labelColorRes = labelColorRes,
                borderColorRes = borderColorRes,
                onClick = { onClickSecond() }
            )
        }
    } else {
        Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // SpaceBetween pins the first button to the left edge and the second to the right, and
            // the 12dp bottom padding keeps them apart from the date below.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                PrintedEditionHeaderButton(
                    label = firstLabel,
                    labelColorRes = labelColorRes,
                    borderColorRes = borderColorRes,
                    onClick = { onClickFirst() }
                )
                PrintedEditionHeaderButton(
                    label = secondLabel,
                    labelColorRes = labelColorRes,
                    borderColorRes = borderColorRes,
                    onClick = { onClickSecond() }
                )
            }
            PrintedIssueDate(
                dayNumber = dayNumber,
                month = month,
                year = year,
                colorRes = dateColorRes
            )
        }
    }
}

@Preview
@Composable
fun PrintedEditionHeaderPreview() {
    // isTablet is true, so this preview renders only the single-row tablet layout.
    PrintedEditionHeader(
        dayNumber = "12",
        month = "Septiembre",
        year = "2024",
        firstLabel = "Anteriores",
        secondLabel = "Secciones",
        labelColorRes = R.color.white,
        borderColorRes = R.color.colorPrimary,
        dateColorRes = R.color.colorPrimary,
        isTablet = true,
        onClickFirst = {},
        onClickSecond = {}
    )
}
