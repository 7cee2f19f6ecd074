/*
 * Holds the alerts settings screen state in a StateFlow and sends one-off events through a
 * channel. User input goes through onAction, which turns each action into a copy of AlertsState.
 * The public methods fill in or replace parts of that same state. A time confirmation is checked
 * against the other end of the window, and a failed check sends TimeIncompatible instead of
 * changing the state.
 */
package com.tallevel.noticiasplay.alerts.presentation.alerts_configuration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.models.CustomAlertUi
import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.models.SectionAlert
import java.time.LocalTime
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AlertsViewModel: ViewModel() {

    /**
     * Only this class writes the state; each update swaps in a whole new AlertsState copy.
     */
    private val _state = MutableStateFlow(AlertsState())
    val state = _state.asStateFlow()

    /**
     * Each send suspends until a collector takes the event, and receiveAsFlow hands each event to
     * only one collector.
     */
    private val _events = Channel<AlertsEvent>()
    val events = _events.receiveAsFlow()

    fun onAction(action: AlertsAction) {
        when (action) {

            is AlertsAction.DeleteCustomAlert -> {
                // remove drops only the first element equal to the alert; if none matches, the new
                // state equals the old one and StateFlow emits nothing.
                val customAlerts = state.value.customAlerts.toMutableList()
                customAlerts.remove(action.alert)

                _state.update {
                    it.copy(customAlerts = customAlerts.toList())
                }
            }
            is AlertsAction.EditCustomAlert -> {
            }

            AlertsAction.ClickNewAlert -> {
            }
            AlertsAction.ClickSystemConfiguration -> {
            }
            AlertsAction.NavigateBack -> {
            }
            is AlertsAction.ToggleAlerts -> {
                _state.update {
                    it.copy(alertsToggled = action.toggled)
                }
            }
            is AlertsAction.ToggleWeekdays -> {
                _state.update {
                    it.copy(weekdaysToggled = action.toggled)
                }
            }
            is AlertsAction.ToggleWeekends -> {
                _state.update {
                    it.copy(weekendsToggled = action.toggled)
                }
            }
            is AlertsAction.ConfirmFromTime -> {
                val from = LocalTime.of(action.hour, action.minute)

                // The start must be strictly before the end. With the end at 23:59, confirming
                // 23:59 gives equal times, so isBefore is false and the dialog stays open.
                if (!from.isBefore(state.value.untilTime)) {
                    // Launched so onAction returns at once while send waits for a collector;
                    // return skips the state change.
                    viewModelScope.launch { _events.send(AlertsEvent.TimeIncompatible) }
                    return
                }

                _state.update {
                    it.copy(fromTime = from, showFromTimePickerDialog = false)
                }
            }
            is AlertsAction.ConfirmUntilTime -> {
                val until = LocalTime.of(action.hour, action.minute)

                // With the start at 08:00, confirming 07:30 or 08:00 is rejected, because the end
                // must be strictly after the start.
                if (!until.isAfter(state.value.fromTime)) {
                    viewModelScope.launch { _events.send(AlertsEvent.TimeIncompatible) }
                    return
                }

                _state.update {
                    it.copy(untilTime = until, showUntilTimePickerDialog = false)
                }
            }
            AlertsAction.OpenFromTimePickerDialog -> {
                _state.update {
                    it.copy(showFromTimePickerDialog = true)
                }
            }
            AlertsAction.OpenUntilTimePickerDialog -> {
                _state.update {
                    it.copy(showUntilTimePickerDialog = true)
                }
            }
            AlertsAction.DismissTimePickerDialog -> {
                _state.update {
                    it.copy(showFromTimePickerDialog = false, showUntilTimePickerDialog = false)
                }
            }
            is AlertsAction.ToggleSection -> {

                // Only the section with a matching id takes the new toggled value.
                val items = state.value.sections.map {
                    if (it.id == action.section.id)
                        it.copy(toggled = action.toggled)
                    else
                        it.copy()
                }

                _state.update {
                    it.copy(sections = items)
                }
            }
        }
    }

    /**
     * Sets all three switches in one update, so observers never see a mix of old and new values.
     */
    fun toggleFirstSwitches(bknSwitch: Boolean, weekdaysSwitch: Boolean, weekendsSwitch: Boolean) {
        _state.update {
            it.copy(
                alertsToggled = bknSwitch,
                weekdaysToggled = weekdaysSwitch,
                weekendsToggled = weekendsSwitch
            )
        }
    }

    /**
     * LocalTime.of throws DateTimeException for an hour outside 0 to 23 or a minute outside 0 to
     * 59.
     */
    fun updateTimes(startHour: Int, startMinute: Int, endHour: Int, endMinute: Int) {
        val from = LocalTime.of(startHour, startMinute)
        val until = LocalTime.of(endHour, endMinute)

        _state.update {
            it.copy(fromTime = from, untilTime = until)
        }
    }

    fun updateSections(sections: List<SectionAlert>) {
        _state.update {
            it.copy(sections = sections)
        }
    }

    /**
     * Compares each section's id as a string against ids; listed sections are switched on, and all
     * others keep their current value.
     */
    fun toggleSections(ids: List<String>) {

        val sections = state.value.sections

        val new = sections.map {
                if (ids.contains(it.id.toString()))
                    it.copy(toggled = true)
                else
                    it
        }

        _state.update {
            it.copy(sections = new)
        }
    }

    fun updateCustomAlerts(alerts: List<CustomAlertUi>) {

        _state.update {
            it.copy(customAlerts = alerts)
        }
    }
}
