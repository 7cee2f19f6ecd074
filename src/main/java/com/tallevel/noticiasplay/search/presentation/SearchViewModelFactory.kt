/*
 * Dagger assisted-injection factory whose create call passes a DetailPreferencesRepository into a
 * newly built SearchViewModel.
 */
package com.tallevel.noticiasplay.search.presentation

import com.tallevel.noticiasplay.detail.data.local.DetailPreferencesRepository
import dagger.assisted.AssistedFactory

@AssistedFactory
interface SearchViewModelFactory {
    fun create(tooltipsRepository: DetailPreferencesRepository): SearchViewModel
}
