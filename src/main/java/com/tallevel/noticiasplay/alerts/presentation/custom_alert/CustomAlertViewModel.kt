/*
 * Holds the editing state of a custom word alert and turns user actions into state updates or
 * one-shot events. The UI sends each interaction through onAction, observes CustomAlertState
 * through state, and collects validation or save signals from events. setupAlert, updateSections
 * and updateToolbarTitle fill the state from outside. Section chip edits go to temporarySections
 * and reach sections only on confirm, so dismissing the dialog restores the last confirmed
 * selection. Chip clicks read the first entry of temporarySections, which throws if that list is
 * empty, so updateSections is expected to run first.
 */
package com.tallevel.noticiasplay.alerts.presentation.custom_alert

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.models.SectionAlert
import java.time.LocalTime
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CustomAlertViewModel : ViewModel() {
    private val _state = MutableStateFlow(CustomAlertState())
    val state: StateFlow<CustomAlertState> = _state.asStateFlow()

    /**
     * With the default channel capacity, each send suspends inside its launched coroutine until a
     * collector receives it. receiveAsFlow hands each event to only one collector.
     */
    private val _events = Channel<CustomAlertEvent>()
    val events: Flow<CustomAlertEvent> = _events.receiveAsFlow()

    fun onAction(action: CustomAlertAction) {
        when (action) {
            CustomAlertAction.Apply -> {
                // Apply changes no state here. A null or empty word emits NoWords, and any other
                // word emits AlertSaved to whoever collects events.
                if (_state.value.customWord == null || _state.value.customWord!!.isEmpty()) {
                    viewModelScope.launch {
                        _events.send(CustomAlertEvent.NoWords)
                    }
                } else {
                    viewModelScope.launch {
                        _events.send(CustomAlertEvent.AlertSaved)
                    }
                }
            }

            // Like NavigateBack, this restores defaults, which also clears the sections and the
            // toolbar title.
            CustomAlertAction.Cancel -> resetState()

            is CustomAlertAction.ChangeAlertWord -> {
                _state.update {
                    it.copy(customWord = action.input)
                }
            }

            is CustomAlertAction.ConfirmFromTime -> {
                // LocalTime.of throws if the hour is outside 0–23 or the minute is outside 0–59.
                val newTime = LocalTime.of(action.hour, action.minute)

                // The check is strict, so a start equal to the end is rejected. For example, with
                // the end at 18:00, picking 18:00 emits TimeIncompatible, and dialogState stays
                // FROM_TIME_PICKER, so the picker remains open.
                if (newTime.isBefore(_state.value.untilTime)) {
                    _state.update {
                        it.copy(
                            fromTime = newTime,
                            dialogState = CustomAlertDialogState.IDLE
                        )
                    }
                } else {
                    viewModelScope.launch {
                        _events.send(CustomAlertEvent.TimeIncompatible)
                    }
                }
            }

            is CustomAlertAction.ConfirmUntilTime -> {
                val newTime = LocalTime.of(action.hour, action.minute)

                // This mirrors the start check: with the start at 08:00, an end of 08:00 or 07:30
                // is rejected and the picker stays open.
                if (newTime.isAfter(_state.value.fromTime)) {
                    _state.update {
                        it.copy(
                            untilTime = newTime,
                            dialogState = CustomAlertDialogState.IDLE
                        )
                    }
                } else {
                    viewModelScope.launch {
                        _events.send(CustomAlertEvent.TimeIncompatible)
                    }
                }
            }

            // This closes the dialog without touching either time.
            CustomAlertAction.DismissTimePicker -> {
                _state.update {
                    it.copy(dialogState = CustomAlertDialogState.IDLE)
                }
            }

            CustomAlertAction.OpenFromTimePickerDialog -> {
                _state.update {
                    it.copy(dialogState = CustomAlertDialogState.FROM_TIME_PICKER)
                }
            }

            CustomAlertAction.OpenUntilTimePickerDialog -> {
                _state.update {
                    it.copy(dialogState = CustomAlertDialogState.UNTIL_TIME_PICKER)
                }
            }

            is CustomAlertAction.ToggleWeekdays -> {
                _state.update {
                    it.copy(weekdaysToggled = action.toggled)
                }
            }

            is CustomAlertAction.ToggleWeekends -> {
                _state.update {
                    it.copy(weekendsToggled = action.toggled)
                }
            }

            is CustomAlertAction.ClickSectionChip -> {
                // The clicked chip is compared with the first entry using ==, so a stale copy
                // whose fields differ from the current first entry falls through to the
                // single-chip branch.
                val currentSections = _state.value.temporarySections
                // The first chip stands for all sections
                val newToggledStates =
                    if (action.section == currentSections.first()) {
                        // The first chip acts as a master switch: if it was on, every chip turns
                        // off, otherwise every chip turns on.
                        if (action.section.toggled) {
                            currentSections.map {
                                it.copy(
                                    toggled = false
                                )
                            }
                        } else {
                            currentSections.map {
                                it.copy(
                                    toggled = true
                                )
                            }
                        }
                    } else {
                        // Turning off one section also turns off the first chip. For example, if
                        // all chips are on and the chip with id 3 is clicked, both it and the
                        // first chip become off.
                        if (action.section.toggled) {
                            currentSections.mapIndexed { index, it
                                ->
                                if (it.id == action.section.id || index == 0) {
                                    it.copy(toggled = !action.section.toggled)
                                } else {
                                    it
                                }
                            }
                        } else {
                            // Turning on a section forces the first chip off, even when this click
                            // leaves every other section on.
                            currentSections
                                .mapIndexed { index, it
                                    ->
                                    if (it.id == action.section.id) {
                                        it.copy(toggled = !action.section.toggled)
                                    } else if (index == 0) {
                                        it.copy(toggled = false)
                                    } else {
                                        it
                                    }
                                }
                        }
                    }

                // Only the pending list changes here, and ConfirmSections or DismissSectionsDialog
                // decides its fate.
                _state.update {
                    it.copy(temporarySections = newToggledStates)
                }
            }

            CustomAlertAction.ConfirmSections -> {
                // This commits the pending selection as the confirmed one.
                _state.update { it.copy(sections = it.temporarySections, dialogState = CustomAlertDialogState.IDLE) }
            }

            CustomAlertAction.DismissSectionsDialog -> {
                // This discards pending chip changes by copying the confirmed list back.
                _state.update { it.copy(temporarySections = it.sections, dialogState = CustomAlertDialogState.IDLE) }
            }

            CustomAlertAction.OpenSectionsDialog -> {
                _state.update { it.copy(dialogState = CustomAlertDialogState.SECTIONS) }
            }

            CustomAlertAction.DismissDurationDialog -> {
                _state.update { it.copy(dialogState = CustomAlertDialogState.IDLE) }
            }

            CustomAlertAction.OpenDurationDialog -> {
                _state.update { it.copy(dialogState = CustomAlertDialogState.DURATION) }
            }

            is CustomAlertAction.SelectDuration -> {
                // The index is stored as given, with no range check here.
                _state.update { it.copy(dialogState = CustomAlertDialogState.IDLE, selectedDurationIndex = action.index) }
            }

            CustomAlertAction.NavigateBack -> resetState()
        }
    }

    /**
     * This overwrites the listed fields but leaves temporarySections, dialogState and toolbarTitle
     * as they were, so the sections dialog shows the old pending list until updateSections runs.
     */
    fun setupAlert(
        word: String,
        sections: List<SectionAlert>,
        weekdays: Boolean,
        weekends: Boolean,
        startTime: LocalTime,
        endTime: LocalTime,
        durationIndex: Int
    ) {
        _state.update {
            it.copy(
                customWord = word,
                sections = sections,
                weekdaysToggled = weekdays,
                weekendsToggled = weekends,
                fromTime = startTime,
                untilTime = endTime,
                selectedDurationIndex = durationIndex
            )
        }
    }

    fun updateSections(sections: List<SectionAlert>) {
        // The ids come from the confirmed list, not the pending one, so unconfirmed chip clicks
        // are not carried over.
        val previouslySelected = _state.value
            .sections
            .filter { it.toggled }
            .map { it.id }

        val withAll = sections.toMutableList().also {
            // The prepended chip with id -1 starts on only when nothing was selected before. If
            // the old list had its own id -1 chip on, -1 is in previouslySelected, so the map
            // below switches the new one on too.
            it.add(0, SectionAlert(-1, "Todas", previouslySelected.isEmpty()))
        }.map {
            // Previously selected ids are forced on. Every other entry keeps the toggled value it
            // arrived with. For example, with earlier ids [2, 5], sections 2 and 5 become on and
            // the first chip is off.
            if (previouslySelected.contains(it.id)) {
                it.copy(toggled = true)
            } else {
                it.copy()
            }
        }.toMutableList()

        // Both lists receive the same content, so the dialog opens in sync with the confirmed
        // selection.
        _state.update { it.copy(sections = withAll.toList(), temporarySections = withAll.toList()) }
    }

    fun updateToolbarTitle(title: String) {
        _state.update { it.copy(toolbarTitle = title) }
    }

    fun resetState() {
        // This replaces the whole state with defaults, dropping the word, sections, times,
        // duration and title, and closing any dialog.
        _state.update { CustomAlertState() }
    }
}
