/*
 * Renders a scrollable settings page from a SettingsState snapshot and sends every user
 * interaction back as a SettingsAction through the single onAction callback, never changing state
 * itself. The page has four headed groups: an audio toggle, a card of three data-removal options,
 * a card of two data-update options, and an ad-configuration entry that appears only when the
 * state allows it. SettingsSubtitle gives every group heading the same look. The preview renders
 * the screen with a default SettingsState and a callback that ignores actions.
 */
package com.tallevel.noticiasplay.settings.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.publicidad.presentation.SettingsState
import com.tallevel.noticiasplay.settings.presentation.components.SettingsOption
import com.tallevel.noticiasplay.settings.presentation.components.SettingsToggleOption

/**
 * The screen holds no state of its own: checked, enabled and hint values all come from state, and
 * a toggle or click only dispatches an action. The switch therefore looks flipped only after the
 * caller passes a new state with isAudiosToggled changed.
 */
@Composable
fun SettingsScreen(
    state: SettingsState,
    onAction: (SettingsAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Padding is applied before verticalScroll, so the 12dp inset stays fixed while the content
    // scrolls inside it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(12.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        SettingsSubtitle(stringResource(R.string.audios))
        Spacer(modifier = Modifier.height(8.dp))
        // enabled reads isAudiosEnabled, separate from checked, so the switch can show as on while
        // it cannot be changed.
        SettingsToggleOption(
            text = stringResource(R.string.open_audios_with_shake),
            checked = state.isAudiosToggled,
            onToggle = { onAction(SettingsAction.ToggleAudioSwitch) },
            enabled = state.isAudiosEnabled
        )
        Spacer(modifier = Modifier.height(16.dp))
        SettingsSubtitle(stringResource(R.string.eliminate_data))
        Spacer(modifier = Modifier.height(8.dp))
        // clip comes before background so the card colour follows the 8dp rounded corners; in the
        // other order the colour would fill square corners.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(colorResource(R.color.bkg_card_dark)),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                SettingsOption(
                    text = stringResource(R.string.settings_title_eliminar_archivos),
                    hint = stringResource(R.string.settings_msg_eliminar_archivos),
                    onClick = { onAction(SettingsAction.ClickExecutePurge) },
                )
                // Dividers sit only between options, so a card of n options has n-1 dividers; a
                // new option needs a divider before it.
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 8.dp),
                    thickness = 1.dp,
                    color = colorResource(R.color.divider_light)
                )

                SettingsOption(
                    text = stringResource(R.string.settings_title_vaciar_favoritos),
                    hint = stringResource(R.string.settings_msg_vaciar_favoritos),
                    onClick = { onAction(SettingsAction.ClickEmptyFavorites) },
                )

                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 8.dp),
                    thickness = 1.dp,
                    color = colorResource(R.color.divider_light)
                )

                SettingsOption(
                    text = stringResource(R.string.settings_title_depurar_cachewv),
                    hint = stringResource(R.string.settings_msg_depurar_cachewv),
                    onClick = { onAction(SettingsAction.ClickPurgeCache) },
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        SettingsSubtitle(stringResource(R.string.data))
        Spacer(modifier = Modifier.height(8.dp))
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(colorResource(R.color.bkg_card_dark)),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The hint is the state's dataUpdateSchema string rather than a fixed resource, so
                // this row's description follows the current state.
                SettingsOption(
                    text = stringResource(R.string.settings_title_background_data),
                    hint = state.dataUpdateSchema,
                    onClick = { onAction(SettingsAction.ClickDataUpdates) },
                )
                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 8.dp),
                    thickness = 1.dp,
                    color = colorResource(R.color.divider_light)
                )

                SettingsOption(
                    text = stringResource(R.string.settings_title_widgets_data),
                    hint = stringResource(R.string.settings_msg_widgets_data),
                    onClick = { onAction(SettingsAction.ClickWidgetsUpdates) },
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // When false, the heading, its spacer and the option are all left out, and the 16dp spacer
        // above becomes the last element of the column.
        if (state.shouldShowAdsConfiguration) {
            // Shown in sentence case regardless of how the resource is written
            SettingsSubtitle(stringResource(R.string.config_publicidad).lowercase().capitalize(Locale.current))
            Spacer(modifier = Modifier.height(8.dp))
            SettingsOption(
                text = stringResource(R.string.config_publicidad_msg),
                onClick = { onAction(SettingsAction.ClickConfigureAds) },
            )
        }
    }
}

@Composable
fun SettingsSubtitle(
    text: String,
    modifier: Modifier = Modifier
) {
    // The explicit fontSize and fontWeight override the values from titleMedium, because Text's
    // direct parameters take precedence over its style; the colour comes from a resource rather
    // than the theme.
    Text(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 8.dp),
        color = colorResource(R.color.txt_secondary_light),
        fontSize = 18.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Start,
        style = MaterialTheme.typography.titleMedium,
    )
}

@Preview
@Composable
private fun SettingsScreenPreview() {
    // The default SettingsState decides what the preview shows, including whether the ad section
    // appears and what the background-data hint says.
    SettingsScreen(
        state = SettingsState(),
        onAction = {},
    )
}
