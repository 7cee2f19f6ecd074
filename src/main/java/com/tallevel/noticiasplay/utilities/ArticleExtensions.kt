package com.tallevel.noticiasplay.utilities

import android.content.Context
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.cierre.paywall.AppExpMgr
import com.tallevel.grdroid.cierre.paywall.ExpItem
import com.tallevel.grdroid.cierre.paywall.TrialManager
import com.tallevel.grdroid.log.Log

/**
 * This function checks if an article is accessible based on the user credentials,
 * article payment status, and user subscription trial status.
 *
 * @param context The application context, used to check the user credentials.
 * @return [Boolean] representing whether the article is open for reading (true)
 * or if it requires subscription or payment (false).
 */
fun ArticuloBase.isOpen(context: Context): Boolean {

    val credentials = Cierre.getCredentials(context)

    // Free articles are open for every user type.
    if (libre == 1) {
        return true
    }

    Log.d("ArticleExtensions", "userType: ${credentials.userType}")

    // User type 1 always reads, 3 depends on a trial, and any other type is closed.
    return when (credentials.userType) {
        1 -> {
            true
        }

        3 -> {
            val expItem: ExpItem? =
                AppExpMgr.get()?.getExperience(1, tipo.toString())
            var trialStatus: Int? = null

            // A trial is checked only when an experience exists with a positive period and
            // quantity; otherwise the article is closed.
            if (expItem != null && expItem.period > 0 && expItem.quantity > 0) {
                val trialManager = TrialManager.get()

                trialStatus = trialManager?.requestLstTrialContentSync(
                    context, id.toString(),
                    expItem, 1
                )
                Log.d("ArticleExtensions", "isOpen(): trialStatus $trialStatus")

                // A null status, as when no TrialManager exists, counts as closed.
                if (trialStatus != null && trialStatus == 1) {
                    true
                } else {
                    false
                }
            } else false
        }

        else -> {
            false
        }
    }

}

/**
 * The same access check for the app's own article objects (the older detail screen): free
 * articles are open, user type 1 reads, type 3 depends on a trial, any other type is closed.
 */
fun com.tallevel.noticiasplay.objects.ArticuloBase.isOpen(context: Context): Boolean {
    if (libre == 1) {
        return true
    }
    val credentials = Cierre.getCredentials(context)
    return when (credentials.userType) {
        1 -> true
        3 -> {
            val expItem: ExpItem? = AppExpMgr.get()?.getExperience(1, tipo.toString())
            if (expItem != null && expItem.period > 0 && expItem.quantity > 0) {
                TrialManager.get()?.requestLstTrialContentSync(context, id.toString(), expItem, 1) == 1
            } else false
        }
        else -> false
    }
}
