package com.tallevel.noticiasplay.portadas.presentation.main.cover

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.content.domain.portada.repository.PortadasRepository
import com.tallevel.noticiasplay.main.domain.MainRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CoverViewModel @Inject constructor(
    private val coversRepository: PortadasRepository,
    private val mainRepository: MainRepository,
) : ViewModel() {

    /**
     * refreshSections is read from the repository once, at construction; later changes there are
     * not picked up.
     */
    private val _state: MutableStateFlow<CoverState> = MutableStateFlow(
        CoverState(
            refreshSections = mainRepository.refreshTime
        )
    )
    val state: StateFlow<CoverState> = _state.asStateFlow()

    var socialIds: List<Int> = emptyList()

    /**
     * Both tutorial loaders launch coroutines, so their results can land in any order; each writes
     * its own field through update, so neither overwrites the other.
     */
    init {
        getTutorialPreference()
        getTutorials()
        getConnectivity()
        loadSocialIds()
    }

    private fun loadSocialIds() {
        // This list is read once in init and is never refreshed afterwards.
        socialIds = coversRepository.socialSectionIds
    }

    fun getSections(moduleId: Int) {
        val sections = mainRepository.getSections(moduleId)
        // The whole list is replaced, not appended to.
        _state.update {
            it.copy(
                listSections = sections
            )
        }
    }

    fun getHome(currentModule: Int) {
        // If the repository returns no home for this module, listSections keeps its previous
        // value.
        mainRepository.getHome(currentModule)?.let { home ->
            _state.update {
                it.copy(
                    listSections = listOf(home)
                )
            }
        }
    }

    fun getConnectivity() {
        // This is a one-time snapshot; connectivity changes show up only when this is called
        // again.
        _state.update {
            it.copy(
                hasConnectivity = mainRepository.connectivity
            )
        }
    }

    fun loadUrlSection(url: String, title: String? = null, tipop: Int = 0) {
        val section = SeccionLite().apply {
            name = title
            feedUrl = url
            this.tipop = tipop
        }
        _state.update {
            it.copy(
                listSections = listOf(section)
            )
        }
    }

    private fun getAvisosIconUrl(): String = mainRepository.getAvisosIconUrl()

    private fun getTutorials() {
        viewModelScope.launch {
            _state.update {
                it.copy(tutorial = mainRepository.getTutorial())
            }
        }
    }

    private fun getTutorialPreference() {
        viewModelScope.launch {
            // This collect runs until viewModelScope is cancelled, and every value the preference
            // flow emits replaces getTutorial.
            mainRepository.getTutorialPreference().collect { displayState ->
                _state.update {
                    it.copy(getTutorial = displayState)
                }
            }
        }
    }

    /**
     * Only FinishTutorial is handled; other actions are ignored. It stores false but never edits
     * state itself, so getTutorial changes only through the preference flow collected in init.
     */
    fun onAction(action: CoverAction) {
        if (action == CoverAction.FinishTutorial) {
            viewModelScope.launch {
                mainRepository.saveTutorialPreference(false)
            }
        }
    }

    fun setupMainCoverToolbar() {
        _state.update {
            it.copy(
                showTitle = false,
                title = null,
                showOptionFilter = true,
                showOptionFind = true,
                showOptionAvisos = getAvisosIconUrl().isNotEmpty(),
                showOptionLogin = getAvisosIconUrl().isNotEmpty(),
                showReportBugOption = true,
                showSettingOption = true,
                labelSearch = null,
                showLogo = true,
                showPodcastPlayer = true
            )
        }
    }

    fun setupSecondaryCoverToolbar() {
        _state.update {
            it.copy(
                showTitle = false,
                title = null,
                showOptionFilter = true,
                showOptionFind = true,
                showOptionAvisos = false,
                showOptionLogin = false,
                showReportBugOption = true,
                showSettingOption = true,
                labelSearch = null,
                showLogo = true,
                showPodcastPlayer = true
            )
        }
    }

    fun setupTertiaryCoverToolbar() {
        _state.update {
            it.copy(
                showTitle = false,
                title = null,
                showOptionFilter = false,
                showOptionFind = false,
                showOptionAvisos = false,
                showOptionLogin = false,
                showReportBugOption = true,
                showSettingOption = true,
                labelSearch = null,
                showLogo = true,
                showPodcastPlayer = true
            )
        }
    }

    fun setupSectionToolbar(name: String?, searchLabel: String?) {
        _state.update {
            it.copy(
                showTitle = true,
                title = name,
                showOptionFilter = false,
                showOptionFind = false,
                showOptionAvisos = false,
                showOptionLogin = false,
                showReportBugOption = true,
                showSettingOption = true,
                labelSearch = searchLabel,
                showLogo = false,
                showPodcastPlayer = false
            )
        }
    }
}
