/*
 * Draws an advanced-search card with three rows: a start date, an end date and a third pick
 * (editions or sections). Each row shows a label, the caller's current value and an icon button
 * that runs the caller's callback. The composables keep no selection state, so a tap changes
 * nothing on screen until the caller passes new strings back in. Only the icon tint is animated,
 * easing toward the colour resource given as colorRes.
 */
package com.tallevel.noticiasplay.fototienda.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R
import java.util.Locale

@Composable
fun AdvancedSearchContainer(
    isFototienda: Boolean,
    colorRes: Int,
    labelRes: Int?,
    fromDate: String,
    toDate: String,
    editions: String,
    onChangeFromDate: () -> Unit,
    onChangeToDate: () -> Unit,
    onChangeEditions: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the bottom corners are rounded (8 dp) and elevation is zero, so the card draws flat
    // with a square top edge.
    Card(
        modifier = modifier
            .fillMaxWidth().padding(horizontal = 8.dp).padding(bottom = 8.dp),
        shape = RoundedCornerShape(
            topStart = 0.dp,
            topEnd = 0.dp,
            bottomEnd = 8.dp,
            bottomStart = 8.dp
        ),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(R.color.busqueda_avanzada_background)
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 0.dp
        )
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AdvancedSearchRow(
                colorRes = colorRes,
                label = stringResource(R.string.busqueda_lyt_txt_entreel).uppercase(Locale.ROOT),
                placerHolder = fromDate,
                iconRes = R.drawable.ic_calendar_range,
                onClick = onChangeFromDate
            )
            AdvancedSearchRow(
                colorRes = colorRes,
                label = stringResource(R.string.busqueda_lyt_txt_yel).uppercase(Locale.ROOT),
                placerHolder = toDate,
                iconRes = R.drawable.ic_calendar_range,
                onClick = onChangeToDate
            )
            AdvancedSearchRow(
                colorRes = colorRes,
                label = if(isFototienda){
                    stringResource(R.string.busqueda_lyt_txt_ediciones).uppercase(Locale.ROOT)
                }else{
                    stringResource(labelRes ?: R.string.busqueda_lyt_txt_secciones).uppercase(Locale.ROOT)
                },
                placerHolder = editions ,
                iconRes = R.drawable.ic_plus_box,
                onClick = onChangeEditions
            )
        }
    }
}

@Composable
fun AdvancedSearchRow(
    colorRes: Int,
    label:String,
    placerHolder: String,
    iconRes: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // On first composition the colour starts at the target. Each later change of colorRes fades
    // the tint over 400 ms instead of switching at once.
    val buttonColor by animateColorAsState(
        targetValue = colorResource(colorRes),
        animationSpec = tween(400),
        label = "advancedSearchButtonColorAnimation"
    )
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The fixed 88 dp label width keeps the value columns of all three rows lined up, whatever
        // the label length.
        Text(
            text = label.uppercase(Locale.ROOT),
            modifier = Modifier
                .padding(start = 16.dp)
                .width(88.dp),
            color = colorResource(R.color.color_accent),
            fontWeight = FontWeight.SemiBold,
        )
        // weight(1f) gives this column whatever width the label and the icon button leave over,
        // and the divider spans that width.
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // When the value is wider than its column, basicMarquee scrolls it sideways at 40 dp
            // per second instead of cutting it off.
            Text(
                text = placerHolder,
                modifier = Modifier
                    .basicMarquee(velocity = 40.dp),
                color = Color.White,
            )
            HorizontalDivider(
                modifier = Modifier.padding(top = 2.dp).fillMaxWidth(),
                color = colorResource(R.color.color_accent)
            )
        }
        // The whole row is not clickable. Only this button runs onClick.
        IconButton(
            onClick = onClick
        ) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = buttonColor
            )
        }
    }
}

@Preview
@Composable
fun AdvancedSearchContainerPreview() {
    // The arguments are positional. Because isFototienda is true, the third row shows the editions
    // label and the sections resource passed here is never read.
    AdvancedSearchContainer(true,R.color.colorAccent,R.string.busqueda_lyt_txt_secciones,
        "7 de octubre 2021","7 de octubre 2024","Todas",
        {}, {}, {}
    )
}
