package com.tallevel.noticiasplay.fragments

import android.view.View

// The steps EdicionImpresaFragment launches as functions, each handing over to its class-shaped
// counterpart beside it.

/** Saves the downloaded issue's date and sections and fills the view and the left menu. */
internal suspend fun loadPages(fragment: EdicionImpresaFragment, view: View) =
    EdicionImpresaFragmentInitData(fragment, view).execute()

/** Before today's issue is opened: the daily issue shown so far is cleared. */
internal suspend fun openTodayIssue(fragment: EdicionImpresaFragment) =
    EdicionImpresaFragmentClearDailyIssue(fragment).execute()

/** Before a previous issue is opened: the daily issue shown so far is cleared. */
internal suspend fun openPreviousIssue(fragment: EdicionImpresaFragment) =
    EdicionImpresaFragmentClearDailyIssue(fragment).execute()
