/*
 * Shows survey results once an answer is chosen: for each choice a SurveyBar with the value at the
 * same index in results, and below them a line with the total number of opinions. The choices and
 * results lists are read in parallel by index. The bar at userChoiceIndex gets the selected colors
 * and every other bar the plain ones.
 */
package com.tallevel.noticiasplay.surveys.presentation.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.surveys.presentation.BarStyle

/**
 * results must have at least as many entries as choices, because results[index] throws
 * IndexOutOfBoundsException when it is shorter. Extra results entries are ignored. Values go to
 * SurveyBar unchanged; the preview uses fractions of 1 rather than whole percentages.
 */
@Composable
fun AnswerResultsCard(
    choices: List<String>,
    results: List<Float>,
    userChoiceIndex: Int,
    totalOpinions: Int,
    modifier: Modifier = Modifier
) {
    // The container is bkg_card_dark at 40% alpha, so the background behind the card shows
    // through.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(id = R.color.bkg_card_dark)
                .copy(alpha = .4f)
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 0.dp
        ),
    ) {
        Spacer(modifier = Modifier.height(8.dp))
        choices.forEachIndexed { index, choice ->
            val value = results[index]
            // Only the user's own choice gets the accent background and the selected bar colors.
            // Text colors, sizes and spacings are the same in both styles. A
            // userChoiceIndex outside the list, such as -1, highlights no bar.
            val style = if (index == userChoiceIndex) BarStyle(
                barColor = colorResource(R.color.colorAccent),
                barColorTop = colorResource(R.color.surveys_result_bar_selected_top),
                barColorBottom = colorResource(R.color.surveys_result_bar_selected_bottom),
                labelColor = colorResource(R.color.white),
                percentageColor = colorResource(R.color.surveys_yellow),
                labelFontSize = 16.sp,
                percentageFontSize = 20.sp,
                percentageLeftSpacing = 8.dp,
                verticalPadding = 2.dp
            )
            else BarStyle(
                barColor = colorResource(R.color.bkg_frag_dark),
                barColorTop = colorResource(R.color.surveys_result_bar_top),
                barColorBottom = colorResource(R.color.surveys_result_bar_bottom),
                labelColor = colorResource(R.color.white),
                percentageColor = colorResource(R.color.surveys_yellow),
                labelFontSize = 16.sp,
                percentageFontSize = 20.sp,
                percentageLeftSpacing = 8.dp,
                verticalPadding = 2.dp
            )
            // Height is applied before padding, so the padding falls inside the 80dp. Each bar's
            // content gets 80 − 8 = 72dp of height and the full width minus 24dp. The bottom
            // padding also spaces the bars 8dp apart.
            SurveyBar(
                label = choice,
                percentage = value,
                style = style,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(80.dp)
                    .padding(horizontal = 12.dp)
                    .padding(bottom = 8.dp)
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        // The label is the number_of_opinions string, a space and then the count. With the
        // preview's 130 opinions, the text ends in " 130".
        Text(
            text = "${stringResource(id = R.string.number_of_opinions)} $totalOpinions",
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .padding(bottom = 8.dp),
            color = colorResource(id = R.color.surveys_yellow),
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

/**
 * Preview where the user chose index 0. The "Sí" bar is drawn in the selected style with 0.2231f,
 * and "No" is drawn plainly with 0.7769f.
 */
@Composable
@Preview(showBackground = true)
private fun AnswerResultsCardPreview() {
    val choices = listOf("Sí", "No")
    val results = listOf(0.2231f, 0.7769f)
    val userChoiceIndex = 0
    val tamLibre = 130
    // totalOpinions is passed separately from results, so the total shown is not checked against
    // the bar values.
    AnswerResultsCard(
        choices = choices,
        results = results,
        userChoiceIndex = userChoiceIndex,
        totalOpinions = tamLibre
    )
}
