/*
 * Keeps the cover screen's state in one StateFlow, which is changed only by copying it with values
 * from the main and covers repositories. Building the view model sets the refresh time first. The
 * init block then starts the tutorial loaders, reads connectivity once and stores the social
 * section ids. Each section-loading call replaces the whole sections list, so the last call wins.
 * The four toolbar setups overwrite the same six toolbar fields, so whichever ran last decides the
 * toolbar.
 */
package com.tallevel.noticiasplay.portadas.presentation.main.cover

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.content.domain.portada.repository.PortadasRepository
import com.tallevel.noticiasplay.main.domain.MainRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CoverViewModel @Inject constructor(
    private val coversRepository: PortadasRepository,
    private val mainRepository: MainRepository,
) : ViewModel() {

    /**
     * refreshTimeMs is read only once, when the view model is built, so later repository changes
     * never reach the state.
     */
    private val _state: MutableStateFlow<CoverState> = MutableStateFlow(
        CoverState(
            refreshTimeMs = mainRepository.getRefreshTime()
        )
    )
    val state: StateFlow<CoverState> = _state.asStateFlow()

    /**
     * Set synchronously in init, so it is already filled before any caller can read it.
     */
    var socialIds: List<Int> = emptyList()

    /**
     * Both tutorial loaders run in viewModelScope and may finish after init returns, while
     * connectivity and social ids are read at once.
     */
    init {
        getTutorialPreference()
        getTutorials()
        getConnectivity()
        loadSocialIds()
    }

    private fun loadSocialIds() {
        socialIds = coversRepository.getSocialSectionIds()
    }

    fun getSections(moduleId: Int) {
        // A null result clears sections to an empty list instead of keeping the old ones.
        val sections = mainRepository.getSections(moduleId)
        _state.update {
            it.copy(
                sections = sections ?: emptyList()
            )
        }
    }

    fun getHome(currentModule: Int) {
        // A null home leaves the state as it is, so the previous sections stay on screen.
        mainRepository.getHome(currentModule)?.let { home ->
            _state.update {
                it.copy(
                    sections = listOf(home)
                )
            }
        }
    }

    /**
     * Connectivity is read once per call, so the state follows later network changes only if this
     * is called again.
     */
    fun getConnectivity() {
        _state.update {
            it.copy(
                isOnline = mainRepository.getConnectivity()
            )
        }
    }

    /**
     * For example, loadUrlSection(url) builds a section with name null and tipop 0, and that
     * single section replaces all current ones.
     */
    fun loadUrlSection(url: String, title: String? = null, tipop: Int = 0) {
        val section = SeccionLite().apply {
            name = title
            feedUrl = url
            this.tipop = tipop
        }
        _state.update {
            it.copy(
                sections = listOf(section)
            )
        }
    }

    /**
     * A missing icon URL becomes an empty string, so the main toolbar can test it with isNotEmpty.
     */
    private fun getAvisosIconUrl(): String = mainRepository.getAvisosIconUrl() ?: ""

    private fun getTutorials() {
        viewModelScope.launch {
            _state.update {
                it.copy(tutorials = mainRepository.getTutorial())
            }
        }
    }

    private fun getTutorialPreference() {
        viewModelScope.launch {
            // The collection runs for the view model's lifetime, and each emitted preference value
            // updates showTutorial.
            mainRepository.getTutorialPreference().collect { displayState ->
                _state.update {
                    it.copy(showTutorial = displayState)
                }
            }
        }
    }

    /**
     * Only FinishTutorial is handled and every other action is ignored. The saved false reaches
     * showTutorial only if the preference flow collected in init emits it.
     */
    fun onAction(action: CoverAction) {
        if (action == CoverAction.FinishTutorial) {
            viewModelScope.launch {
                mainRepository.saveTutorialPreference(false)
            }
        }
    }

    /**
     * Only this setup can enable avisos, and only when the repository gives a non-empty icon URL.
     */
    fun setupMainCoverToolbar() {
        _state.update {
            it.copy(
                // CoverState's toolbar: the title shows only when asked for; filter is the right
                // menu, find the search, podcast player the playlists.
                coverTitle = null,
                rightMenuEnabled = true,
                searchEnabled = true,
                avisosEnabled = getAvisosIconUrl().isNotEmpty(),
                searchText = null,
                playlistsEnabled = true
            )
        }
    }

    fun setupSecondaryCoverToolbar() {
        _state.update {
            it.copy(
                // CoverState's toolbar: the title shows only when asked for; filter is the right
                // menu, find the search, podcast player the playlists.
                coverTitle = null,
                rightMenuEnabled = true,
                searchEnabled = true,
                avisosEnabled = false,
                searchText = null,
                playlistsEnabled = true
            )
        }
    }

    /**
     * Playlists are the only toolbar action this setup leaves enabled.
     */
    fun setupTertiaryCoverToolbar() {
        _state.update {
            it.copy(
                // CoverState's toolbar: the title shows only when asked for; filter is the right
                // menu, find the search, podcast player the playlists.
                coverTitle = null,
                rightMenuEnabled = false,
                searchEnabled = false,
                avisosEnabled = false,
                searchText = null,
                playlistsEnabled = true
            )
        }
    }

    /**
     * This is the only setup that sets a title and search text, and it switches off all toolbar
     * actions.
     */
    fun setupSectionToolbar(name: String?, searchLabel: String?) {
        _state.update {
            it.copy(
                // CoverState's toolbar: the title shows only when asked for; filter is the right
                // menu, find the search, podcast player the playlists.
                coverTitle = name,
                rightMenuEnabled = false,
                searchEnabled = false,
                avisosEnabled = false,
                searchText = searchLabel,
                playlistsEnabled = false
            )
        }
    }
}
