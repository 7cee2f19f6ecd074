/*
 * Runs share and favorites actions on articles and gives each action id its display data.
 * getKnownAction turns an id into an Action holding an icon, a name and a color resource. perform
 * and performAsync carry the action out: the favorites id stores the article through the data
 * manager, and every other id turns the article into a share Bundle. That Bundle goes to the
 * private perform, which maps the id to a share type, logs stats on the main thread and calls
 * Share only while the activity is alive.
 */
package com.tallevel.noticiasplay.objects

import android.app.Activity
import android.os.Bundle
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloPersonalize
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grshare.Share
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.utilities.Utils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * idIcon and color hold resource ids (R.drawable and R.color), not pixel color values, so they
 * must be resolved before drawing.
 */
class Action {
    var name: String? = null
    var id: Int = 0
    var idIcon: Int = 0
    var color: Int = 0

    companion object {
        /**
         * Share ids map to share types only in the private perform; SHARE_GPLUS and
         * SHARE_REPORT_COMMENTS get no type there, so nothing is sent for them.
         */
        const val MI_CARPETA = 7
        const val SHARE_FACEBOOK = 1
        const val SHARE_TWITTER = 2
        const val SHARE_WHATSAPP = 3
        const val SHARE_EMAIL = 4
        const val SHARE_GPLUS = 5
        const val SHARE_ALL = 6
        const val SHARE_REPORT_COMMENTS = 10

        @JvmStatic
        fun getKnownAction(idAction: Int): Action {
            // id stays at its default; the name labels the action's button. Unknown ids get no name,
            // idIcon 0 and a black color.
            val action = Action()
            when (idAction) {
                SHARE_FACEBOOK -> {
                    action.idIcon = R.drawable.ic_facebook
                    action.name = "Facebook"
                    action.color = R.color.fbfacebook
                }

                SHARE_TWITTER -> {
                    action.idIcon = R.drawable.ic_x
                    action.name = "X"
                    action.color = R.color.fbtwitter
                }

                SHARE_WHATSAPP -> {
                    action.idIcon = R.drawable.ic_whatsapp
                    action.name = "WhatsApp"
                    action.color = R.color.fbwapp
                }
                SHARE_EMAIL -> {
                    action.idIcon = R.drawable.ic_email
                    action.name = "Correo"
                    action.color = R.color.fbemail
                }
                SHARE_GPLUS -> {
                    action.idIcon = R.drawable.ic_google_plus
                    action.name = "Google+"
                    action.color = R.color.fbhangouts
                }
                SHARE_ALL -> {
                    action.idIcon = R.drawable.ic_shareall
                    action.name = "Otras apps"
                    action.color = R.color.black
                }
                MI_CARPETA -> {
                    action.idIcon = R.drawable.ic_favoritos
                    action.name = "Favoritos"
                    action.color = R.color.fbcarpeta
                }

                else -> action.color = R.color.black
            }
            return action
        }

        @JvmStatic
        fun perform(idAction: Int, activity: Activity, a: ArticuloBase) {
            // A favorites request never reaches the share path; every other id, known or not,
            // builds share content first.
            if (idAction == MI_CARPETA) {
                // For ArticuloPersonalize the wrapped articulo is stored with the extra flag true,
                // and nothing is stored when it is null.
                if (a is ArticuloPersonalize) {
                    a.articulo?.let {
                        Utils.getDataManager(activity).addToFavoritos(activity, it, true)
                    }
                } else {
                    Utils.getDataManager(activity).addToFavoritos(activity, a)
                }
            } else perform(idAction, activity, Utils.getShareContent(activity, a))
        }

        /**
         * Suspends until the action finishes and returns true on success; for shares, the result
         * is the negation of the hasError flag the share callback reports.
         */
        suspend fun performAsync(idAction: Int, activity: Activity, a: ArticuloBase) =
            suspendCoroutine { continuation ->
                if (idAction == MI_CARPETA) {
                    if (a is ArticuloPersonalize) {
                        a.articulo?.let {
                            Utils.getDataManager(activity).addToFavoritos(activity, it, true)
                        }
                    } else {
                        // Unlike the non-suspending perform, this path passes true for plain
                        // articles as well.
                        Utils.getDataManager(activity).addToFavoritos(activity, a, true)
                    }
                    // Resumes with true even when a null articulo meant nothing was stored.
                    continuation.resume(true)
                } else perform(
                    idAction,
                    activity,
                    Utils.getShareContent(activity, a)
                ) { hasError -> continuation.resume(!hasError) }
            }

        @JvmStatic
        fun perform(idAction: Int, activity: Activity, aei: ImpresaArticulo) {
            // The empty callback means the share outcome is ignored for ImpresaArticulo.
            perform(idAction, activity, Utils.getShareContent(activity, aei)) {}
        }

        @JvmStatic
        private fun perform(
            idAction: Int,
            activity: Activity,
            shareParams: Bundle,
            onFinish: (hasError: Boolean) -> Unit = {},
        ) {
            // Maps the action id to the share type used by the share library
            val type = when (idAction) {
                // Example: SHARE_EMAIL (4) maps to type 2 and SHARE_WHATSAPP (3) maps to type 3,
                // so ids and types differ and must not be swapped.
                SHARE_FACEBOOK -> 0
                SHARE_TWITTER -> 1
                SHARE_WHATSAPP -> 3
                SHARE_EMAIL -> 2
                SHARE_ALL -> 5
                else -> -1
            }
            // A negative type skips both the stats call and the share.
            if (type >= 0) {
                // A new Main-dispatcher scope runs the stats call and the share on the main
                // thread.
                CoroutineScope(Dispatchers.Main).launch {
                    // Stats are sent before the liveness check, so they are logged even if the
                    // activity has already finished.
                    Utils.sendInfostats(
                        activity,
                        Utils.getSharedModule(type),
                        shareParams.getString("SHARE_IS3IDFP"),
                        shareParams.getString("SHARE_IS3FECHA"),
                        false, null
                    )
                    if (Utilities.isActivityAlive(activity)) {
                        // getInstance receives the app's share configs and keys before shareBy
                        // runs; its return value is not kept.
                        Share.getInstance(
                            Utils.getShareConfigs(activity),
                            Utils.getShareKeys(activity)
                        )
                        Share.shareBy(activity, shareParams, type, onFinish)
                    }
                }
            }
        }
    }
}
