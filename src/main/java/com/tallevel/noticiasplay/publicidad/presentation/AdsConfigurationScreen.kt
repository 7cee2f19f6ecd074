/*
 * Lays out the ad settings section as a full-width heading from a string resource, an 8 dp gap,
 * then AdsConfigurationBox. The screen holds no state of its own. It passes the state, the three
 * callbacks and the optional linkText unchanged to the box, so any visible change depends on the
 * caller sending back an updated state. A preview renders it with default state and empty
 * callbacks.
 */
package com.tallevel.noticiasplay.publicidad.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.publicidad.presentation.components.AdsConfigurationBox

@Composable
fun AdsConfigurationScreen(
    state: AdsConfigurationState,
    onToggleDisableAllAds: () -> Unit,
    onToggleDisableStartupAd: () -> Unit,
    onClickCheckSubscriptionTypes: () -> Unit,
    modifier: Modifier = Modifier,
    linkText: String? = null
) {
    // The caller's modifier comes first, so it sets the outer size and placement; the 12 dp
    // padding then insets the content on every side.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // fillMaxWidth with TextAlign.Start keeps the heading at the left edge even though the
        // column centres its children.
        Text(
            text = stringResource(id = R.string.deshabilitar_anuncios),
            modifier = Modifier
                .fillMaxWidth(),
            color = colorResource(id = R.color.txt_secondary_light),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.titleMedium
        )

        Spacer(modifier = Modifier.height(8.dp))

        // linkText is passed through as given, including the default null.
        AdsConfigurationBox(
            state = state,
            onToggleDisableAllAds = onToggleDisableAllAds,
            onToggleDisableStartupAd = onToggleDisableStartupAd,
            onClickCheckSubscriptionTypes = onClickCheckSubscriptionTypes,
            linkText = linkText
        )
    }
}

@Preview(
    showBackground = true
)
@Composable
private fun AdsConfigurationScreenPreview(){
    // Default AdsConfigurationState with empty callbacks, so taps in the preview change nothing.
    AdsConfigurationScreen(
        state = AdsConfigurationState(),
        onToggleDisableAllAds = {},
        onToggleDisableStartupAd = {},
        onClickCheckSubscriptionTypes = {}
    )
}
