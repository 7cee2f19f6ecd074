/*
 * Holds the printed-issue screen's values as one immutable data object: page URLs, daily, weekly
 * and monthly section lists, day, month and year as strings, ads, previous-edition covers and
 * months, and download and mobile-data flags.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue

import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.ads.BaseAdvertisement
import com.tallevel.noticiasplay.objects.ImpresaSeccion
import com.tallevel.noticiasplay.printed_edition.data.remote.DownloadPdfsSteps
import com.tallevel.noticiasplay.printed_edition.presentation.previous_editions.model.PreviousEditionCover

/**
 * Every property has a default, so PrintedIssueState() gives an empty state with no ad shown,
 * isInTodayIssue true, no dialog open, downloadingStep null and shouldAllowDownload true; the
 * generated copy() yields a new instance with only the named fields changed.
 */
data class PrintedIssueState(
    val pagesUrls: List<String> = emptyList(),
    val dailyIssue: List<ImpresaSeccion> = emptyList(),
    val weeklyIssue: List<ImpresaSeccion> = emptyList(),
    val monthlyIssue: List<ImpresaSeccion> = emptyList(),
    val dayNumber: String = "",
    val month: String = "",
    val year: String = "",
    val isInTodayIssue: Boolean = true,
    val ad: AdvertisementNexus? = null,
    val showAd: Boolean = false,
    val legacyAd: BaseAdvertisement? = null,
    val showPreviousEditionsDialog: Boolean = false,
    val covers: List<PreviousEditionCover> = emptyList(),
    val months: List<String> = emptyList(),
    val selectedMonth: Int = 0,
    val downloadingStep: DownloadPdfsSteps? = null,
    val showConfirmDownloadWithMobileDataDialog: Boolean = false,
    val mobileDataIsAllowedForDownloadingEI: Boolean = false,
    val mobileDataChecked: Boolean = false,
    val shouldAllowDownload: Boolean = true
)
