/*
 * Keeps the right-hand menu's UI state in one StateFlow that three coroutines, started at
 * construction, keep writing to. One mirrors the saved text-mode preference, one mirrors the
 * access status from CierreApp, and one turns each menu load result into loading, error or content
 * fields. Screen actions arrive through onAction. Toggling text mode only saves the preference,
 * and the new value reaches the state through the preference collector.
 */
package com.tallevel.noticiasplay.right_menu.presentation

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.noticiasplay.main.domain.MainRepository
import com.tallevel.noticiasplay.right_menu.domain.AppMenuRepository
import com.tallevel.noticiasplay.utilities.Resource
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

@HiltViewModel
class RightMenuViewModel @Inject constructor(
    private val mainRepository: MainRepository,
    private val appMenuRepository: AppMenuRepository,
    @ApplicationContext private val context: Context
): ViewModel() {

    /**
     * Each writer changes only its own fields via update and copy, so concurrent collectors don't
     * overwrite each other's values.
     */
    private val _state = MutableStateFlow(RightMenuState())
    val state: StateFlow<RightMenuState> = _state.asStateFlow()


    /**
     * The three calls each launch separately, so this order does not fix which fields arrive
     * first.
     */
    init {
        getTextModePreference()
        getUserLevel()
        getMenu()
    }

    private fun getUserLevel() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // This collection runs on the IO dispatcher until the flow completes or
                // viewModelScope is cancelled.
                CierreApp.listenUserStatusChanged(context).collect { statusString ->
                    _state.update {
                        it.copy(
                            accessStatus = statusString
                        )
                    }
                }
            }
        }
    }

    private fun getTextModePreference() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                mainRepository.getTextModePreference().collect { savedValue ->
                    _state.update {
                        it.copy(
                            textModeEnabled = savedValue
                        )
                    }
                }
            }
        }
    }

    fun onAction(action: RightMenuAction) {
        when (action) {
            is RightMenuAction.ToggleTextMode -> viewModelScope.launch {
                mainRepository.saveTextModePreference(action.toggled)
            }
            is RightMenuAction.Reload -> getMenu()
            // Clicks and navigation are handled by the screen's host.
            else -> {}
        }
    }

    /**
     * Each call, including each Reload, starts another collection of loadMenu in viewModelScope.
     */
    fun getMenu() {
        viewModelScope.launch {
            // flowOn moves loadMenu's upstream work to IO, while onEach runs in the launching
            // coroutine's context; launchIn makes the collection a child of this launch.
            appMenuRepository.loadMenu().onEach { result ->
                when(result) {
                    is Resource.Error -> {
                        // Error and Loading both clear the content to null, so stale items never
                        // show beside the spinner or error flag.
                        _state.update {
                            it.copy(
                                footerElements = null,
                                groups = null,
                                shortcuts = null,
                                loading = false,
                                error = true
                            )
                        }
                    }

                    is Resource.Loading -> {
                        _state.update {
                            it.copy(
                                footerElements = null,
                                groups = null,
                                shortcuts = null,
                                loading = true,
                                error = false
                            )
                        }
                    }

                    is Resource.Success -> {
                        // A Success with null data leaves all three content fields null while
                        // error stays false.
                        _state.update {
                            it.copy(
                                footerElements = result.data?.footerElements,
                                loading = false,
                                groups = result.data?.grupos,
                                shortcuts = result.data?.shortcuts,
                                error = false
                            )
                        }
                    }
                }
            }.flowOn(Dispatchers.IO).launchIn(this)
        }
    }



}
