/*
 * Builds a PrintedEditionViewModel from the fragment's data manager, the Room database's local
 * file DAO, and the context's data store.
 */
package com.tallevel.noticiasplay.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.tallevel.noticiasplay.dataStore
import com.tallevel.noticiasplay.database.RoomDB
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.PrintedEditionViewModel
import com.tallevel.noticiasplay.utilities.Utils

class EdicionImpresaFragmentViewModelFactory(private val fragment : EdicionImpresaFragment) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A PrintedEditionViewModel is returned whatever modelClass asks for. requireContext
        // throws if the fragment is not attached.
        return PrintedEditionViewModel( Utils.getDataManager(fragment.requireContext()),  fragment.requireContext().let { RoomDB.getDatabase(it).localEIFilesDao() },  fragment.requireContext().dataStore ) as T
    }
}
