package com.tallevel.noticiasplay.utilities

import android.content.Context

import com.tallevel.content.domain.objects.Header
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.Infostats3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SaveSectionMgr private constructor() {

    companion object {
        private var dbm: DataBaseManager? = null
        /**
         * Created eagerly. The database manager is fetched on the first getInstance call and then
         * kept.
         */
        private var sInstance : SaveSectionMgr = SaveSectionMgr()

        fun getInstance(ctx: Context) : SaveSectionMgr {
            if (dbm == null) {
                dbm = Utils.getDataManager(ctx)
            }
            return sInstance
        }
    }

    /**
     * Stores, off the main thread, what the Seccion row keeps of a downloaded cover: its infostats
     * values and canonical url (header values are saved by the caller). The articles and page ads
     * have no table: they are read back from the feed file DownloadNews keeps on disk
     * (DataBaseManager.getArticulos), and the row keeps that file's checksum, so an unchanged
     * checksum never stands for articles that were not stored.
     */
    fun save(
        lstArticulos: List<ArticuloBase>?, idSeccion: Int, timestamp: Long, checksum: String?,
        is3: Infostats3?, header: Header?, adConfigs: List<AdConfig>?
    ) {
        val dm = dbm ?: return
        if (is3 == null || header == null) return
        CoroutineScope(Dispatchers.IO).launch {
            val infostats = com.tallevel.content.domain.objects.Infostats3()
            infostats.idMod = is3.idMod
            infostats.idFp = is3.idFp
            infostats.fechaPub = is3.fechaPub
            dm.addIS3ValuesSeccion(idSeccion, infostats, header)
        }
    }
}
