/*
 * Resets the view model's daily issue to an empty list.
 */
package com.tallevel.noticiasplay.fragments

class  EdicionImpresaFragmentClearDailyIssue(private val fragment : EdicionImpresaFragment) {
    suspend fun execute(){
        fragment.viewModel.updateDailyIssue(emptyList())
    }

}
