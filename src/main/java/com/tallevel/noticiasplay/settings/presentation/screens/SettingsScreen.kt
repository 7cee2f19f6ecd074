/*
 * Renders the settings page as a stateless Compose UI. It reads every value from a SettingsState
 * and reports every tap as a SettingsAction through a single onAction callback, so the screen
 * never changes its own values. A scrolling column groups the options into audio, data-removal and
 * data sections, plus an optional advertising section, with SettingsSubtitle headings. After the
 * Scaffold, a when over state.showDialog shows at most one dialog. A dialog closes only when the
 * state holder changes showDialog, because its buttons just send a confirm action or
 * DismissDialog.
 */
package com.tallevel.noticiasplay.settings.presentation.screens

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
import androidx.compose.material3.Scaffold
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
import com.tallevel.noticiasplay.core.presentation.components.CoreTopBar
import com.tallevel.noticiasplay.settings.presentation.SettingsAction
import com.tallevel.noticiasplay.settings.presentation.SettingsDialogState
import com.tallevel.noticiasplay.settings.presentation.SettingsState
import com.tallevel.noticiasplay.settings.presentation.components.DataUpdateDialog
import com.tallevel.noticiasplay.settings.presentation.components.DownloadEiModeDialog
import com.tallevel.noticiasplay.settings.presentation.components.SettingsAlertDialog
import com.tallevel.noticiasplay.settings.presentation.components.SettingsOption
import com.tallevel.noticiasplay.settings.presentation.components.SettingsToggleOption
import com.tallevel.noticiasplay.settings.presentation.components.WidgetUpdateDialog

/**
 * Draws the page and the active dialog from state alone, so the same state always yields the same
 * screen. Navigation, purges and preference changes happen only in whatever handles onAction.
 */
@Composable
fun SettingsScreen(
	state: SettingsState,
	onAction: (SettingsAction) -> Unit,
	modifier: Modifier = Modifier
) {
	// The back arrow sends NavigateBack instead of navigating directly. In the column's modifier
	// chain, the Scaffold insets and the 12dp padding come before verticalScroll, so both stay
	// fixed outside the scrolling area and are not scrolled away with the content.
	Scaffold(
		topBar = {
			CoreTopBar(
				title = stringResource(R.string.settings),
				onNavigateBack = { onAction(SettingsAction.NavigateBack) }
			)
		},
		containerColor = colorResource(R.color.darkgray)
	) { contentPadding ->
		Column(
			modifier = modifier
				.padding(contentPadding)
				.fillMaxWidth()
				.padding(12.dp)
				.verticalScroll(rememberScrollState()),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.CenterHorizontally
		) {

			SettingsSubtitle(text = stringResource(R.string.audios))
			Spacer(modifier = Modifier.height(8.dp))

			// The switch does not flip itself. A tap only sends ToggleAudioSwitch, and the shown
			// value changes when state.isAudiosToggled changes. Checked and enabled come from
			// separate fields, so the switch can appear on while being disabled.
			SettingsToggleOption(
				text = stringResource(R.string.open_audios_with_shake),
				checked = state.isAudiosToggled,
				onToggle = { onAction(SettingsAction.ToggleAudioSwitch) },
				enabled = state.isAudiosEnabled
			)

			Spacer(modifier = Modifier.height(16.dp))

			SettingsSubtitle(text = stringResource(R.string.eliminate_data))
			Spacer(modifier = Modifier.height(8.dp))
			// Clip is applied before background, so the card colour is painted inside the rounded
			// shape. With the order reversed, the background would draw as a plain rectangle.
			Box(
				contentAlignment = Alignment.TopStart,
				modifier = Modifier
					.clip(RoundedCornerShape(8.dp))
					.background(colorResource(R.color.bkg_card_dark))
			) {
				Column(
					verticalArrangement = Arrangement.Top,
					horizontalAlignment = Alignment.Start,
				) {
					// Each removal option only reports its click. Any confirmation is driven by
					// state.showDialog, for example the PURGE branch below, which sends
					// ConfirmExecutePurge.
					SettingsOption(
						text = stringResource(R.string.settings_title_eliminar_archivos),
						onClick = { onAction(SettingsAction.ClickExecutePurge) },
						hint = stringResource(R.string.settings_msg_eliminar_archivos)
					)
					HorizontalDivider(
						modifier = Modifier.padding(horizontal = 8.dp),
						thickness = 1.dp,
						color = colorResource(R.color.divider_light)
					)
					SettingsOption(
						text = stringResource(R.string.settings_title_vaciar_favoritos),
						onClick = { onAction(SettingsAction.ClickEmptyFavorites) },
						hint = stringResource(R.string.settings_msg_vaciar_favoritos)
					)
					HorizontalDivider(
						modifier = Modifier.padding(horizontal = 8.dp),
						thickness = 1.dp,
						color = colorResource(R.color.divider_light)
					)
					SettingsOption(
						text = stringResource(R.string.settings_title_depurar_cachewv),
						onClick = { onAction(SettingsAction.ClickPurgeCache) },
						hint = stringResource(R.string.settings_msg_depurar_cachewv)
					)
					// The hint shows decimal megabytes with two decimals. The preview's 2211341
					// bytes divided by 1000000.0 gives 2.211341, which prints as "2.21 MB".
					// String.format uses the default locale, so some devices show "2,21 MB".
					SettingsOption(
						text = stringResource(R.string.eliminar_impreso_descargado),
						onClick = { onAction(SettingsAction.ClickPurgeEI) },
						hint = String.format(
							"%.2f MB",
							state.totalBytesUsedByEI / 1000000.0
						)
					)
				}
			}

			Spacer(modifier = Modifier.height(16.dp))

			SettingsSubtitle(text = stringResource(R.string.data))
			Spacer(modifier = Modifier.height(8.dp))
			Box(
				contentAlignment = Alignment.TopStart,
				modifier = Modifier
					.clip(RoundedCornerShape(8.dp))
					.background(colorResource(R.color.bkg_card_dark))
			) {
				Column(
					verticalArrangement = Arrangement.Top,
					horizontalAlignment = Alignment.Start,
				) {
					// The hint is the dataUpdateSchema text from state, shown as given with no
					// resource lookup.
					SettingsOption(
						text = stringResource(R.string.settings_title_background_data),
						onClick = { onAction(SettingsAction.ClickDataUpdates) },
						hint = state.dataUpdateSchema
					)
					// This row's hint reads isWifiConfirmedForPrinted, while the EI_DOWNLOAD_MODE
					// dialog reads isWifiSelectedForPrinted. The row's text and the dialog's
					// current choice can therefore differ until the state holder updates both
					// fields.
					SettingsOption(
						text = stringResource(R.string.settings_title_ei_mobile_data),
						onClick = { onAction(SettingsAction.ClickEiDownloadMode) },
						hint = stringResource(
							if (state.isWifiConfirmedForPrinted) R.string.wifi_only
							else R.string.data_and_wifi
						)
					)
					HorizontalDivider(
						modifier = Modifier.padding(horizontal = 8.dp),
						thickness = 1.dp,
						color = colorResource(R.color.divider_light)
					)
					SettingsOption(
						text = stringResource(R.string.settings_title_widgets_data),
						onClick = { onAction(SettingsAction.ClickWidgetsUpdates) },
						hint = stringResource(R.string.settings_msg_widgets_data)
					)
				}
			}

			// The whole advertising block, including its leading spacer, is added only when
			// shouldShowAdsConfiguration is true. Otherwise the data card is followed directly by
			// the final spacer.
			if (state.shouldShowAdsConfiguration) {
				Spacer(modifier = Modifier.height(16.dp))
				// The title is lowercased, then only its first character is uppercased using the
				// current locale. A resource of "ABC DEF" would therefore display as "Abc def".
				SettingsSubtitle(
					text = stringResource(R.string.config_publicidad)
						.lowercase()
						.capitalize(Locale.current)
				)
				Spacer(modifier = Modifier.height(8.dp))
				SettingsOption(
					text = stringResource(R.string.config_publicidad_msg),
					onClick = { onAction(SettingsAction.ClickConfigureAds) }
				)
			}

			// This spacer leaves a gap after the last item inside the scrollable content.
			Spacer(modifier = Modifier.height(16.dp))
		}
	}

	// The dialogs sit outside the Scaffold but in the same composable, so they draw over the page.
	// Each showDialog value maps to one branch, and IDLE draws nothing.
	when (state.showDialog) {
		SettingsDialogState.IDLE -> {
			// No dialog is shown.
		}
		// The three plain confirmations share SettingsAlertDialog. Only the message and the
		// confirm action differ, and every one of them dismisses with DismissDialog.
		SettingsDialogState.PURGE -> {
			SettingsAlertDialog(
				message = stringResource(R.string.settings_confirm_eliminar_archivos),
				onConfirm = { onAction(SettingsAction.ConfirmExecutePurge) },
				onDismiss = { onAction(SettingsAction.DismissDialog) }
			)
		}
		SettingsDialogState.EMPTY_FAVORITES -> {
			SettingsAlertDialog(
				message = stringResource(R.string.empty_favorites_dialog_message),
				onConfirm = { onAction(SettingsAction.ConfirmEmptyFavorites) },
				onDismiss = { onAction(SettingsAction.DismissDialog) }
			)
		}
		SettingsDialogState.PURGE_WEB_CONTENT -> {
			SettingsAlertDialog(
				message = stringResource(R.string.purge_cache_dialog_message),
				onConfirm = { onAction(SettingsAction.ConfirmPurgeCache) },
				onDismiss = { onAction(SettingsAction.DismissDialog) }
			)
		}
		// onSelect only reports the picked option. The choice is applied through
		// ConfirmDataUpdates, and dismissing sends DismissDialog instead.
		SettingsDialogState.DATA_UPDATES -> {
			DataUpdateDialog(
				isWifiSelected = state.isWifiSelected,
				onSelect = { isWifi -> onAction(SettingsAction.SelectDataUpdatesOption(isWifi)) },
				onDismiss = { onAction(SettingsAction.DismissDialog) },
				onConfirm = { onAction(SettingsAction.ConfirmDataUpdates) }
			)
		}
		SettingsDialogState.WIDGET_UPDATES -> {
			// The dialog is given the index held in state and reports taps as
			// SelectWidgetsUpdatesOption(index). The radio mark therefore moves only after the
			// state holder stores the new index, and ConfirmWidgetsUpdates carries no value of its
			// own.
			WidgetUpdateDialog(
				selectedOptionIndex = state.selectedWidgetOptionIndex,
				onOptionSelected = { index -> onAction(SettingsAction.SelectWidgetsUpdatesOption(index)) },
				onConfirm = { onAction(SettingsAction.ConfirmWidgetsUpdates) },
				onDismiss = { onAction(SettingsAction.DismissDialog) }
			)
		}
		SettingsDialogState.PURGE_EI -> {
			// Uses a hardcoded message instead of a string resource
			SettingsAlertDialog(
				message = "¿Desea borrar todo lo descargado de la Edición Impresa?",
				onConfirm = { onAction(SettingsAction.ConfirmPurgeEI) },
				onDismiss = { onAction(SettingsAction.DismissDialog) }
			)
		}
		SettingsDialogState.EI_DOWNLOAD_MODE -> {
			// This branch follows the same select-then-confirm flow as DATA_UPDATES, but for the
			// printed edition. It reads isWifiSelectedForPrinted and sends SelectEiDownloadMode
			// and ConfirmEiDownloadMode.
			DownloadEiModeDialog(
				isWifiSelected = state.isWifiSelectedForPrinted,
				onSelect = { isWifi -> onAction(SettingsAction.SelectEiDownloadMode(isWifi)) },
				onDismiss = { onAction(SettingsAction.DismissDialog) },
				onConfirm = { onAction(SettingsAction.ConfirmEiDownloadMode) }
			)
		}
	}
}

/**
 * The explicit fontWeight and fontSize arguments override the values from titleMedium, because
 * Text's direct parameters take precedence over its style. The 8dp start padding indents the
 * heading inside the full-width row.
 */
@Composable
fun SettingsSubtitle(
	text: String,
	modifier: Modifier = Modifier
) {
	Text(
		text = text,
		textAlign = TextAlign.Start,
		fontWeight = FontWeight.Medium,
		fontSize = 18.sp,
		color = colorResource(R.color.txt_secondary_light),
		style = MaterialTheme.typography.titleMedium,
		modifier = modifier
			.fillMaxWidth()
			.padding(start = 8.dp)
	)
}

/**
 * Only totalBytesUsedByEI is set, so every other field keeps SettingsState's defaults. The no-op
 * onAction means taps in the preview change nothing.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun SettingsScreenPreview() {
	val state = SettingsState(
		totalBytesUsedByEI = 2211341L
	)
	SettingsScreen(
		state = state,
		onAction = { }
	)
}
