/*
 * Configures the shared MusicService base for one flavor: the remote config URL comes from a
 * string resource, while feature switches and the last selected tab are read from and written to
 * the data manager. On each tab change it forwards the tab's infostats values to
 * Utils.sendInfostats.
 */
package com.tallevel.noticiasplay.auto

import android.net.Uri
import android.os.Build
import android.util.Log
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.sharedauto.media.MusicService
import com.tallevel.noticiasplay.sharedauto.media.library.TabsDto
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils

class AutoPlaybackService : MusicService() {

    companion object {
        const val TAG = "AutoPlaybackService"
    }

    override val flavor: String
        get() = "elnorte"

    override val remoteJsonSource: Uri
        get() = Uri.parse(applicationContext.getString(R.string.auto_url_config))

    override fun onTabChanged(tabDto: TabsDto.TabData) {
        val infostats3 = tabDto.infostats
        // A tab without infostats is only logged, and nothing is sent.
        if (infostats3 == null) {
            Log.w(TAG, "onTabChanged(): infostats3 es null")
            return
        }
        Log.d(
            TAG,
            "onTabChanged(): infostats3 is3idmod:${infostats3.is3idmod}|" +
                    "is3idfp:${infostats3.is3idfp}|" +
                    "is3fechapub:${infostats3.is3fechapub}"
        )

        Utils.sendInfostats(
            this,
            infostats3.is3idmod,
            infostats3.is3idfp,
            infostats3.is3fechapub
        )
    }

    /**
     * Read again on each access. A missing setting falls back to "0", so search is on only when
     * the stored value is exactly "1".
     */
    override val enableSearch: Boolean
        get() = Utils.getDataManager(applicationContext).getConfig(
            Config.AUTO_ENABLE_SEARCH,
            "0"
        ) == "1"

    override fun saveLastTab(tab: String) {
        Log.d(TAG, "saveLastTab($tab)")
        Utils.getDataManager(applicationContext)
            .saveConfig(Config.AUTO_LAST_TAB, tab, true)
    }

    override fun getLastTab(): String {
        // Returns an empty string when no tab has been saved.
        return Utils.getDataManager(applicationContext).getConfig(Config.AUTO_LAST_TAB) ?: ""
    }

    /**
     * Computed once per service instance. It is true only on exactly API level R, so later
     * releases get false even when the setting is "1".
     */
    override val enablePlaybackResumption: Boolean by lazy {
        Log.d(TAG, "Se obtiene el valor para _enablePlaybackResumption")
        Build.VERSION.SDK_INT == Build.VERSION_CODES.R && Utils.getDataManager(
            applicationContext
        ).getConfig(
            Config.AUTO_ENABLE_PLAYBACK_RESUMPTION
        ) == "1"
    }
}
