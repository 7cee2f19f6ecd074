package com.tallevel.noticiasplay.utilities

import android.content.Context

import com.tallevel.noticiasplay.database.DataBaseManager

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
}
