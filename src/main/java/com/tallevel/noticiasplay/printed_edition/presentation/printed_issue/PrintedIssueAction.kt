/*
 * Defines the closed set of user events for the printed issue screen; since the interface is
 * sealed, a `when` over it can cover every case without an else branch.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue

sealed interface PrintedIssueAction {
    data object ClickIssueOfTheDay : PrintedIssueAction
    /**
     * Each index-carrying case tells the handler which list item, page or tab was clicked.
     */
    data class ClickPreviousIssue(val index : Int) : PrintedIssueAction
    data class ClickMonth(val index : Int) : PrintedIssueAction
    data class ClickIssuePage(val index : Int) : PrintedIssueAction
    data class ClickWeeklyPage(val index : Int) : PrintedIssueAction
    data class ClickMonthlyPage(val index : Int) : PrintedIssueAction
    data class ClickNavigationBarButton(val index : Int) : PrintedIssueAction


    data class AllowMobileDataForDownloadingEIChanged(val allow : Boolean) : PrintedIssueAction
    /**
     * With its defaults, a bare `Download()` neither allows mobile data nor asks to persist that
     * choice.
     */
    data class Download(
        val allowMobileData : Boolean = false,
        val persistAllowMobileData : Boolean = false
    ) : PrintedIssueAction
    data object CancelDownload : PrintedIssueAction
    data object DismissMobileDataDialog : PrintedIssueAction
    data object ClickSections : PrintedIssueAction

    data object ClickPreviousEditions : PrintedIssueAction
    data object DismissPreviousEditions : PrintedIssueAction

}
