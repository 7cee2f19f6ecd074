/*
 * Keeps the menu screen's state in a StateFlow and answers each user action with an updated copy
 * of it. Callers fill in the categories and title through the update methods, and onAction then
 * rewrites the selection and expansion flags on that list. A quick run of title taps turns on
 * screenshot mode in the repository and sends a one-off event through a channel that is exposed as
 * a Flow.
 */
package com.tallevel.noticiasplay.menu.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.tallevel.noticiasplay.menu.domain.MenuRepository
import com.tallevel.noticiasplay.menu.presentation.models.MenuCategoryUi

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

class MenuViewModel @Inject constructor(
    private val menuRepository: MenuRepository,
) : ViewModel() {

    /**
     * Counts taps toward the screenshot-mode gesture and records when the current run started.
     */
    private var screenshotModeCounter = 0
    private var startTimeStamp = 0L

    private val _state = MutableStateFlow(MenuState())

    /**
     * Rendezvous channel: send suspends until a collector receives the event, and receiveAsFlow
     * gives each event to only one collector.
     */
    private val eventChannel = Channel<MenuEvent>()

    val state: StateFlow<MenuState>
        get() = _state

    val events: Flow<MenuEvent> = eventChannel.receiveAsFlow()

    /**
     * Replaces the whole list, so selection and expansion set by earlier clicks survive only if
     * the caller's list still carries them.
     */
    fun updateCategories(categories: List<MenuCategoryUi>) {
        _state.update {
            it.copy(categories = categories)
        }
    }

    fun updateMainTitle(title: String?) {
        _state.update {
            it.copy(mainTitle = title)
        }
    }

    fun onAction(action: MenuAction) {
        when (action) {
            is MenuAction.ClickCategoryHeader -> {
                val categories = state.value.categories

                val updatedCategories = categories.map {
                    // The category is matched by equals, not by categoryIndex. The tapped header
                    // toggles expanded and becomes the only selected category, while section flags
                    // are left unchanged.
                    if (it == action.category) {
                        it.copy(expanded = !it.expanded, selected = true)
                    } else {
                        it.copy(selected = false)
                    }
                }

                _state.update {
                    it.copy(categories = updatedCategories)
                }
            }

            is MenuAction.ClickSection -> {
                val categories = state.value.categories

                val updatedCategories = categories.mapIndexed { index, category ->
                    if (index == action.categoryIndex) {
                        // indexOf returns -1 when the section is absent, which leaves every
                        // section unselected. For sections [A, B, C] and a tap on B, position 1
                        // gives [false, true, false].
                        val updatedSections = category.sections
                            .indexOf(action.section)
                            .let { selectedChildPosition ->
                                category.sections
                                    .toMutableList()
                                    .apply {
                                        indices.forEach { i ->
                                            this[i] =
                                                this[i].copy(selected = i == selectedChildPosition)
                                        }
                                    }
                            }
                        // A section tap clears selection on every category and deselects all
                        // sections in the other categories.
                        category.copy(sections = updatedSections, selected = false)
                    } else {
                        category.copy(
                            sections = category.sections.map { it.copy(selected = false) },
                            selected = false,
                        )
                    }
                }

                _state.update {
                    it.copy(categories = updatedCategories)
                }
            }

            MenuAction.ClickTitle -> {
                // Five title taps within seven seconds enable screenshot mode
                if (screenshotModeCounter == 0) {
                    startTimeStamp = System.currentTimeMillis()
                }

                screenshotModeCounter += 1

                if (screenshotModeCounter == 5) {
                    // Example: the first tap is at 0 ms. A fifth tap at 6500 ms enables the mode,
                    // while a fifth tap at 8000 ms resets the counter so the next tap starts a new
                    // window.
                    if (System.currentTimeMillis() - startTimeStamp < 7000) {
                        menuRepository.enableScreenshotsMode()
                        // Sending from a coroutine keeps onAction from suspending while the
                        // channel waits for a collector.
                        viewModelScope.launch {
                            eventChannel.send(MenuEvent.ScreenshotModeEnabled)
                        }
                    } else {
                        screenshotModeCounter = 0
                    }
                }
            }

            else -> Unit
        }
    }
}
