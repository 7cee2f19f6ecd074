/*
 * Renders the ads settings screen as a stateless composable: it draws the given
 * AdsConfigurationState and sends every user interaction to the caller through the single onAction
 * callback. A Scaffold supplies the top bar, whose back button sends NavigateBack, and a column
 * with a heading and an AdsConfigurationBox. The box's two toggles and its subscription link map
 * to ToggleDisableAllAds, ToggleDisableStartupAd and ClickCheckSubscriptionTypes.
 */
package com.tallevel.noticiasplay.publicidad.presentation.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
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
import com.tallevel.noticiasplay.core.presentation.components.CoreTopBar
import com.tallevel.noticiasplay.publicidad.presentation.AdsConfigurationAction
import com.tallevel.noticiasplay.publicidad.presentation.AdsConfigurationState
import com.tallevel.noticiasplay.publicidad.presentation.components.AdsConfigurationBox

/**
 * The caller must pass the state in and handle each action. The modifier goes on the inner Column,
 * not the Scaffold, and linkText is handed to the box unchanged.
 */
@Composable
fun AdsConfigurationScreen(
    state: AdsConfigurationState,
    onAction: (AdsConfigurationAction) -> Unit,
    modifier: Modifier = Modifier,
    linkText: String? = null
){
    // The Column applies the Scaffold's innerPadding before its own 12.dp inset, so the content
    // starts below the top bar.
    Scaffold(
        topBar = {
            CoreTopBar(
                title = stringResource(R.string.title_publicidad),
                onNavigateBack = { onAction(AdsConfigurationAction.NavigateBack) }
            )
        },
        containerColor = colorResource(id = R.color.darkgray)
    ){ innerPadding ->
        Column(
            modifier = modifier
                .padding(innerPadding)
                .fillMaxWidth()
                .padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // fillMaxWidth with TextAlign.Start keeps the heading left-aligned even though the
            // Column centres its children.
            Text(
                text = stringResource(R.string.deshabilitar_anuncios),
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(id = R.color.txt_secondary_light),
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Each lambda sends one fixed action, so the box only reports clicks and never sees
            // the action type.
            AdsConfigurationBox(
                state = state,
                onToggleDisableAllAds = { onAction(AdsConfigurationAction.ToggleDisableAllAds) },
                onToggleDisableStartupAd = { onAction(AdsConfigurationAction.ToggleDisableStartupAd) },
                onClickCheckSubscriptionTypes = { onAction(AdsConfigurationAction.ClickCheckSubscriptionTypes) },
                linkText = linkText
            )
        }
    }
}

@Preview
@Composable
private fun AdsConfigurationScreenPreview(){
    // The preview uses the state's default values, and its empty callback ignores every action.
    val state = AdsConfigurationState()
    AdsConfigurationScreen(
        state = state,
        onAction = { }
    )
}
