/*
 * Holds the printed-edition screen state in a single StateFlow that every method changes by
 * copying the current PrintedIssueState. On creation it starts two collectors. One mirrors the
 * download progress from DownloadPdfsGlobal. The other derives the mobile-data flags and the
 * once-per-day download permission from DataStore preferences. download() reads today's URLs from
 * the database and hands them to DownloadPdfsGlobal. Its progress then returns to the state
 * through the first collector.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.ads.BaseAdvertisement
import com.tallevel.grdroid.storage.AppStorage
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.objects.ImpresaSeccion
import com.tallevel.noticiasplay.printed_edition.data.DownloadPdfsGlobal
import com.tallevel.noticiasplay.printed_edition.data.dao.EILocalFilesDao
import com.tallevel.noticiasplay.printed_edition.presentation.previous_editions.model.PreviousEditionCover
import com.tallevel.noticiasplay.utilities.Config
import java.io.File
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrintedEditionViewModel(
    private val databaseManager: DataBaseManager,
    private val eiLocalFilesDao: EILocalFilesDao,
    private val dataStore: DataStore<Preferences>
) : ViewModel() {
    private val _state = MutableStateFlow(PrintedIssueState())
    /**
     * Callers observe this flow. Each write goes through _state.update, so every change emits a
     * whole new copy of the state.
     */
    val state = _state as StateFlow<PrintedIssueState>

    /**
     * Kept here so the months list scroll position lasts as long as the ViewModel rather than a
     * single composition.
     */
    val monthsListState = LazyListState()
    companion object {
        const val TAG = "PrintedEditionViewModel"
    }

    init {
        viewModelScope.launch {
            // Runs until viewModelScope is cancelled. Each emitted download step is copied into
            // the state.
            DownloadPdfsGlobal.downloadState.collect { state ->
                _state.update { it.copy(downloadingStep = state) }
            }
        }

        viewModelScope.launch {
            // Runs again on every preference change, including writes made by
            // saveAllowMobileDataForDownloading. Each run resets
            // mobileDataIsAllowedForDownloadingEI to the stored value, replacing any value set by
            // setAllowMobileDataCheck.
            dataStore.data.collect {
                val allowCellular = it[Config.allowMobileDataEI] == true
                val lastDownloadDate = it[DownloadPdfsGlobal.lastDownloadDatePref]
                val currentDate = LocalDate.now()
                    .format(DateTimeFormatter.ISO_LOCAL_DATE)
                // Both sides are ISO yyyy-MM-dd strings. If the stored date equals today's,
                // downloading is blocked. A missing preference counts as old, so downloading is
                // allowed.
                val isOldDate = if (lastDownloadDate != null) lastDownloadDate != currentDate else true
                _state.update {
                    it.copy(
                        mobileDataChecked = allowCellular,
                        mobileDataIsAllowedForDownloadingEI = allowCellular,
                        shouldAllowDownload = isOldDate
                    )
                }
            }
        }
    }

    fun updatePagesUrls(newPages: List<String>) {
        _state.update {
            it.copy(pagesUrls = newPages)
        }
    }

    /**
     * Resolves a local cover path for each section on the IO dispatcher. It sets localUri on the
     * given ImpresaSeccion objects themselves before publishing the list.
     */
    suspend fun updateDailyIssue(newIssue: List<ImpresaSeccion>) {
        newIssue.forEach {
            val localUri = withContext(Dispatchers.IO) {
                val url = it.urlImgPortada
                if (url == null) {
                    null
                } else {
                    // Looks up the downloaded file record by cover URL. Sections with no URL or no
                    // record get a null localUri. Otherwise the relative path is placed under the
                    // "ei" folder of external storage.
                    val localUri = eiLocalFilesDao.getByUrl(url)?.relativeLocalUri
                    if (localUri != null) {
                        val file = File(
                            AppStorage.getExternalStoragePath(DownloadPdfsGlobal.appContext),
                            "ei/$localUri"
                        )
                        file.toString()
                    } else null
                }
            }
            it.localUri = localUri
        }

        // The state is published once, after every section has been resolved.
        _state.update {
            it.copy(dailyIssue = newIssue)
        }
    }

    fun updateWeeklyIssue(newIssue: List<ImpresaSeccion>) {
        _state.update {
            it.copy(weeklyIssue = newIssue)
        }
    }

    fun updateMonthlyIssue(newIssue: List<ImpresaSeccion>) {
        _state.update {
            it.copy(monthlyIssue = newIssue)
        }
    }

    fun updateDate(day: String, month: String, year: String) {
        _state.update {
            it.copy(
                dayNumber = day,
                month = month,
                year = year
            )
        }
    }

    fun setIsTodayTo(isToday: Boolean) {
        _state.update {
            it.copy(
                isInTodayIssue = isToday
            )
        }
    }

    /**
     * @return **true** if it's not a phone (medium or expanded width and a non-compact height)
     * and **false** otherwise
     * */
    fun isTablet(window: WindowSizeClass): Boolean {
        // Any width class other than Medium or Expanded is treated as a phone.
        val typePhone = when (window.widthSizeClass) {
            WindowWidthSizeClass.Compact -> true
            WindowWidthSizeClass.Medium -> false
            WindowWidthSizeClass.Expanded -> false
            else -> true
        }

        val isCompactHeight = when (window.heightSizeClass) {
            WindowHeightSizeClass.Compact -> true
            else -> false
        }

        // Medium width with Compact height gives false. Expanded width with Medium height gives
        // true.
        return !typePhone && !isCompactHeight
    }

    fun updateAd(ad: AdvertisementNexus?) {
        _state.update { it.copy(ad = ad) }
    }

    fun updateLegacyAd(ad: BaseAdvertisement?) {
        _state.update { it.copy(legacyAd = ad) }
    }

    fun displayAd() {
        _state.update { it.copy(showAd = true) }
    }

    fun hideAd() {
        _state.update { it.copy(showAd = false) }
    }

    fun updatePreviousCovers(covers: List<PreviousEditionCover>) {
        _state.update {
            it.copy(covers = covers)
        }
    }

    fun updateMonths(months: List<String>) {
        _state.update { it.copy(months = months) }
    }

    fun selectMonth(index: Int) {
        _state.update { it.copy(selectedMonth = index) }
    }

    fun displayPreviousEditionsDialog() {
        _state.update { it.copy(showPreviousEditionsDialog = true) }
    }

    fun hidePreviousEditionsDialog() {
        _state.update { it.copy(showPreviousEditionsDialog = false) }
    }

    fun download() {
        viewModelScope.launch {
            // Today's URLs are read off the main thread. A null result becomes an empty list, and
            // null entries are dropped before the download starts.
            val daily = withContext(Dispatchers.IO) {
                val now = ZonedDateTime.now()
                databaseManager.getEIUrlsOfDay(true, now)
            }

            // The download itself runs in DownloadPdfsGlobal. Its progress reaches this state only
            // through the collector started in init.
            DownloadPdfsGlobal.download(daily?.filterNotNull() ?: emptyList())
        }
    }

    fun cancelDownload() {
        DownloadPdfsGlobal.cancel()
    }

    /**
     * Only the dialog flag changes; the mobile-data flag is carried over unchanged.
     */
    fun setShowConfirmDownloadWithMobileDataDialog(bool: Boolean) {
        _state.update {
            it.copy(
                showConfirmDownloadWithMobileDataDialog = bool,
                mobileDataIsAllowedForDownloadingEI = it.mobileDataIsAllowedForDownloadingEI
            )
        }
    }

    /**
     * Persists the choice. The init collector then picks it up and updates both mobile-data fields
     * in the state.
     */
    fun saveAllowMobileDataForDownloading(allow: Boolean) {
        viewModelScope.launch {
            dataStore.edit {
                it[Config.allowMobileDataEI] = allow
            }
        }
    }

    /**
     * Changes only the in-memory state. The next DataStore emission overwrites it with the stored
     * preference.
     */
    fun setAllowMobileDataCheck(allow: Boolean) {
        _state.update {
            it.copy(
                mobileDataIsAllowedForDownloadingEI = allow
            )
        }
    }
}
