/*
 * Draws an ad-settings card from an AdsConfigurationState: an optional switch row for all ads, a
 * switch row for the startup ad, and a rounded, tappable box at the bottom. The composable only
 * reads the state. Each switch or tap calls its callback, so a switch shows a new position only
 * after the caller supplies an updated state. The all-ads flag also drives whether the startup
 * switch can be used.
 */
package com.tallevel.noticiasplay.publicidad.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.presentation.components.CoreSwitch
import com.tallevel.noticiasplay.publicidad.presentation.AdsConfigurationState

/**
 * Stateless: every value comes from state or linkText. When linkText is null, the bottom box falls
 * back to the string resource.
 */
@Composable
fun AdsConfigurationBox(
    state: AdsConfigurationState,
    onToggleDisableAllAds: () -> Unit,
    onToggleDisableStartupAd: () -> Unit,
    onClickCheckSubscriptionTypes: () -> Unit,
    modifier: Modifier = Modifier,
    linkText: String? = null
) {
    Card(
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(R.color.bkg_card_dark),
            contentColor = colorResource(R.color.txt_secondary_light),
        ),
        elevation = CardDefaults.cardElevation(8.dp),
        modifier = modifier
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp)
        ) {
            HorizontalDivider(
                thickness = 2.dp,
                color = colorResource(R.color.divider_light),
                modifier = Modifier.run {
                    // This divider has 4dp above and below it and a 64dp end inset, so it stops
                    // short of the right edge, unlike the full-width divider under the switches.
                    padding(top = 4.dp).padding(end = 64.dp)
                        .padding(bottom = 4.dp)
                }
            )
            // When showFirstSwitch is false, this row is omitted, but disableAllAds still controls
            // whether the startup switch is enabled.
            if (state.showFirstSwitch) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.all_ads),
                        style = MaterialTheme.typography.labelLarge,
                        fontSize = 16.sp,
                    )
                    // The weighted spacer takes all leftover width in the Row, pushing the switch
                    // to the end whatever the label length.
                    Spacer(modifier = Modifier.weight(1f))
                    // The lambda passes nothing to onToggleDisableAllAds, so the handler must work
                    // out the new value from its own state.
                    CoreSwitch(
                        checked = state.disableAllAds,
                        onToggle = { onToggleDisableAllAds() },
                    )
                }
            }
            Spacer(modifier = Modifier.height(2.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.startup_ad),
                    style = MaterialTheme.typography.labelLarge,
                    fontSize = 16.sp,
                )
                Spacer(modifier = Modifier.weight(1f))
                // With disableAllAds true, this switch is disabled but still shows
                // disableStartupAd as its checked value; with false, it responds normally.
                CoreSwitch(
                    checked = state.disableStartupAd,
                    onToggle = { onToggleDisableStartupAd() },
                    enabled = !state.disableAllAds
                )
            }
            HorizontalDivider(
                thickness = 2.dp,
                color = colorResource(R.color.divider_light)
            )
            Spacer(modifier = Modifier.height(12.dp))

            // Clip comes before background and clickable, so both the fill and the bounded ripple
            // follow the 8dp rounded corners. A null interactionSource lets Compose create one
            // internally.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .fillMaxWidth()
                    .background(colorResource(id = R.color.cardview_dark_background))
                    .clickable(
                        interactionSource = null,
                        indication = ripple(
                            bounded = true,
                            color = colorResource(id = R.color.colorPrimary)
                        ),
                        onClick = onClickCheckSubscriptionTypes
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    modifier = Modifier.padding(8.dp),
                    text = linkText ?: stringResource(R.string.consult_subscription_types),
                    style = MaterialTheme.typography.labelLarge,
                    textAlign = TextAlign.Start
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
        }
    }
}

@PreviewLightDark
@Composable
private fun AdsConfigurationBoxPreview() {
    // Setting showFirstSwitch to true shows both switch rows. Setting disableAllAds to false
    // leaves the startup switch enabled in the preview.
    val state = AdsConfigurationState(disableAllAds = false, showFirstSwitch = true)
    AdsConfigurationBox(
        state = state,
        onToggleDisableAllAds = {},
        onToggleDisableStartupAd = {},
        onClickCheckSubscriptionTypes = {},
        modifier = Modifier.padding(12.dp)
    )
}
