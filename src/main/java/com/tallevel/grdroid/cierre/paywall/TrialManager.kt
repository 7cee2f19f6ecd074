/*
 * Keeps, per subscriber and experience, a comma-separated list of content ids granted as free
 * trials in SharedPreferences, plus a start timestamp; the list is wiped once the experience's
 * period in days has passed. Callers use the singleton from get(). requestTrial asks isTrial,
 * which answers from an in-memory cache keyed like the preferences. On a cache miss or a non-OK
 * answer it launches requestLstTrialContent on an IO coroutine, which runs requestTrialData to
 * expire, read and possibly append, then refreshes the cache and reports to the listener.
 * requestLstTrialContentSync does the same work on the calling thread.
 */
package com.tallevel.grdroid.cierre.paywall

import android.content.Context

import androidx.annotation.IntDef

import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Class to control free trial  */
class TrialManager private constructor() {
    /** Action types  */
    @IntDef(ACTION_REQUEST, ACTION_CHECK)
    @Retention(AnnotationRetention.SOURCE)
    annotation class TrialAction

    /** Trial status  */
    @IntDef(TRIAL_STATUS_UNDEFINED, TRIAL_STATUS_NONE, TRIAL_STATUS_OK)
    @Retention(AnnotationRetention.SOURCE)
    annotation class TrialStatus

    /** Communication interface between listeners  */
    interface TrialListener {
        /**
         * Called from the Dispatchers.IO coroutine in requestLstTrialContent, so it runs off the
         * main thread; trialAction echoes ACTION_REQUEST or ACTION_CHECK and trialResponse is
         * checkCoincidence against the refreshed list.
         */
        fun onTrialResponseReady(
            contentId: String,
            trialAction: Int,
            @TrialStatus trialResponse: Int
        )
    }


    /**
     * Key is "expId" + subscriber number + "_" + experience id, e.g. subscriber 123 and experience
     * 7 give "expId123_7"; the isTrial cache uses the same key, and a missing entry reads as "".
     */
    private fun getTrialDataPref(ctx: Context, contentExp: ExpItem): String? {
        val key = EXP_ID + CierreApp.getCredentials(ctx).noSubscriptor + "_" + contentExp.id
        val sp = ctx.getSharedPreferences(SP_TRIAL, Context.MODE_PRIVATE)
        return sp.getString(key, "")
    }

    private fun setTrialDataPref(ctx: Context, contentExp: ExpItem, trialData: String) {
        val sp = ctx.getSharedPreferences(SP_TRIAL, Context.MODE_PRIVATE)
        val key = EXP_ID + CierreApp.getCredentials(ctx).noSubscriptor + "_" + contentExp.id
        // commit() writes synchronously, so the value is stored before the method returns and the
        // following read shows it.
        sp.edit().putString(key, trialData).commit()
        Log.v(TAG, "SET $key:${sp.getString(key,"")}")
    }

    /**
     * Uses the list key plus "_timestamp"; 0 means no trial has started, and requestTrialData then
     * sees an elapsed time far above any period and resets both values.
     */
    private fun getTrialTimestampPref(ctx: Context, contentExp: ExpItem): Long {
        val key =
            EXP_ID + CierreApp.getCredentials(ctx).noSubscriptor + "_" + contentExp.id + _TIMESTAMP
        val sp = ctx.getSharedPreferences(SP_TRIAL, Context.MODE_PRIVATE)
        return sp.getLong(key, 0)
    }

    private fun setTrialTimestampPref(ctx: Context, contentExp: ExpItem, trialTimestamp: Long) {
        val sp = ctx.getSharedPreferences(SP_TRIAL, Context.MODE_PRIVATE)
        val key =
            EXP_ID + CierreApp.getCredentials(ctx).noSubscriptor + "_" + contentExp.id + _TIMESTAMP
        sp.edit().putLong(key, trialTimestamp).commit()
        Log.v(TAG, "SET $key:${sp.getLong(key,0)}")
    }

    /**
     * Method to read the stored trial data and optionally add a new trial
     * @param ctx context
     * @param contentExp experience
     * @param trialId content id to add as trial, or null to only read
     * @return comma separated trial content ids
     */

    internal fun requestTrialData(ctx: Context, contentExp: ExpItem, trialId: String?): String? {
        var trialTimestamp = getTrialTimestampPref(ctx, contentExp)
        var trialstr = getTrialDataPref(ctx, contentExp)
        Log.d(
            TAG, "requestTrialData() expId: ${contentExp.id}, timestamp: $trialTimestamp" +
                    ", Free articles: [$trialstr]"
        )
        // Example: period 30 allows 30 × 86,400,000 = 2,592,000,000 ms; anything older clears list
        // and timestamp. Remaining days use integer division, so 10.5 days elapsed of 30 logs 20.
        val elapsed = System.currentTimeMillis() - trialTimestamp
        if (elapsed > contentExp.period * DAY_MS) {
            Log.v(
                TAG,
                "requestTrialData() expId: ${contentExp.id} clearing trial values"
            )
            setTrialDataPref(ctx, contentExp, "")
            setTrialTimestampPref(ctx, contentExp, 0)
            trialstr = ""
        } else {
            Log.v(
                TAG, "requestTrialData() expId: ${contentExp.id}  trial data still valid, ${contentExp.period - elapsed / DAY_MS} remaining days")
        }
        // Nothing is added when trialId is null (ACTION_CHECK) or quantity is 0 or less; the list
        // is returned as read or as just cleared.
        if (trialId != null && contentExp.quantity > 0) {
            if (!Utilities.isNullorEmpty(trialstr)) {
                // With quantity 3 and "a,b,c" stored, three entries meet the limit and the list
                // comes back unchanged, even if trialId is already among them.
                if (trialstr!!.split(SEPARATOR).toTypedArray().size >= contentExp.quantity) {
                    Log.w(TAG, "requestTrialData() [$trialId] trial limit reached (" + contentExp.quantity + ")")
                    return trialstr
                }
            }
            // The timestamp is set only when the list is empty, so the period counts from the
            // first trial granted, not from later ones.
            if ("" == trialstr) {
                Log.v(TAG, "requestTrialData() trial data empty, setting timestamp")
                trialTimestamp = System.currentTimeMillis()
                setTrialTimestampPref(ctx, contentExp, trialTimestamp)
            }
            if (!isIn(trialId, trialstr)) {
                Log.i(TAG, "requestTrialData() [$trialId] adding trial")
                // The separator is added only after existing ids: "" becomes "42", then "42"
                // becomes "42,57".
                val newTrial = trialstr!! + (if (!trialstr.isEmpty()) SEPARATOR else "") + trialId
                setTrialDataPref(ctx, contentExp, newTrial)
                return newTrial
            }
            Log.i(TAG, "requestTrialData() [$trialId] already trial")
        }
        return trialstr
    }

    private fun requestLstTrialContent(
        ctx: Context,
        trialId: String,
        contentExp: ExpItem,
        trialAction: Int,
        trialListener: TrialListener?
    ) {
        // Each call launches in its own scope on Dispatchers.IO; the caller returns at once and
        // the answer arrives only through the listener.
        CoroutineScope(Dispatchers.IO).launch {
            // For ACTION_CHECK null is passed, so requestTrialData only expires and reads, never
            // adds.
            val strArrTrial = requestTrialData(ctx, contentExp, if (trialAction == ACTION_REQUEST) trialId else null)
            val key =
                EXP_ID + CierreApp.getCredentials(ctx)!!.noSubscriptor + "_" + contentExp.id
            // An empty stored list splits to a single "" element, so the cache holds [""] and
            // later checks of a non-empty id give TRIAL_STATUS_NONE rather than UNDEFINED.
            val arrTrial = strArrTrial!!.split(SEPARATOR).toTypedArray()
            sMapTrialCache.put(key, arrTrial)
            Log.d(TAG,"requestLstTrialContent() cache updated $key: $strArrTrial")
            if (trialListener != null) {
                trialListener.onTrialResponseReady(
                    trialId,
                    trialAction,
                    checkCoincidence(trialId, arrTrial)
                )
            } else {
                Log.w(TAG, "requestLstTrialContent() listener not set")
            }
        }
    }

    /**
     * Does the same preference work on the caller's thread and returns OK or NONE directly; unlike
     * isTrial it does not run isValidId on trialId.
     */
    fun requestLstTrialContentSync(context: Context, trialId: String, contentExp: ExpItem,trialAction: Int): Int{
        val strArrTrial = requestTrialData(context, contentExp, if (trialAction == ACTION_REQUEST) trialId else null)
        val key = EXP_ID + CierreApp.getCredentials(context).noSubscriptor + "_" + contentExp.id
        val arrTrial = strArrTrial!!.split(SEPARATOR).toTypedArray()
        Log.d(TAG,"strArrTrial: $strArrTrial")
        sMapTrialCache.put(key, arrTrial)
        Log.d(TAG,"requestLstTrialContent() cache updated $key: $strArrTrial")
        return checkCoincidence(trialId, arrTrial)
    }

    /**
     * "0" is rejected along with null and empty ids.
     */
    private fun isValidId(id: String?): Boolean {
        return !Utilities.isNullorEmpty(id) && "0" != id
    }

    /**
     * A cache hit returns OK or NONE at once without calling the listener. An invalid id or a
     * cache miss returns UNDEFINED, and on a miss the real answer comes later through the listener
     * with ACTION_CHECK.
     */
    fun isTrial(
        ctx: Context,
        trialId: String,
        contentExp: ExpItem,
        trialListener: TrialListener?
    ): Int {
        var trialResponse = TRIAL_STATUS_UNDEFINED
        if (isValidId(trialId)) {
            val key = EXP_ID + CierreApp.getCredentials(ctx).noSubscriptor + "_" + contentExp.id
            val trialStr = sMapTrialCache[key]
            if (trialStr != null) {
                trialResponse = checkCoincidence(trialId, trialStr)
                Log.d(TAG, "isTrial() [$trialId] keyName: $key, trialResponse: $trialResponse")
            } else {
                Log.v(TAG, "isTrial() [$trialId] missing cache, fetching trial data")
                requestLstTrialContent(ctx, trialId, contentExp, ACTION_CHECK, trialListener)
            }
        } else {
            Log.w(TAG, "isTrial() can't be determined because trialId is invalid")
        }
        return trialResponse
    }

    fun requestTrial(
        ctx: Context?,
        trialId: String?,
        contentExp: ExpItem?,
        trialListener: TrialListener?
    ) {
        // Checks run in order and each failure overwrites error, so only the last failing one is
        // logged, e.g. a null experience hides a null context.
        var error: String? = null
        if (ctx == null) {
            error = "Context null"
        }
        if (!isValidId(trialId)) {
            error = "ContentId invalid: $trialId"
        }
        if (contentExp == null) {
            error = "Experience null"
        }
        if (error == null) {
            val trialResponse = isTrial(ctx!!, trialId!!, contentExp!!, trialListener)
            // UNDEFINED from a cache miss also takes this branch, so a miss launches both a check
            // coroutine from isTrial and a request coroutine here.
            if (trialResponse != TRIAL_STATUS_OK) {
                requestLstTrialContent(ctx, trialId, contentExp, ACTION_REQUEST, trialListener)
            } else {
                Log.v(TAG, "requestTrial() [$trialId] already trial")
            }
        } else {
            Log.e(TAG, "requestTrial() [$trialId] can't request trial, error: $error")
        }
    }

    companion object {
        const val TAG = "TrialManager"
        const val TRIAL_STATUS_UNDEFINED = -1
        const val TRIAL_STATUS_NONE = 0
        const val TRIAL_STATUS_OK = 1
        const val ACTION_REQUEST = 1
        const val ACTION_CHECK = 2
        /**
         * 86,400,000 ms; the 24L makes the product Long, so period × DAY_MS is computed in Long.
         */
        private const val DAY_MS = 1000 * 60 * 60 * 24L
        private const val EXP_ID = "expId"
        private const val _TIMESTAMP = "_timestamp"
        private const val SEPARATOR = ","
        private const val SP_TRIAL = "sp_trial"
        private var sTrialManager: TrialManager? = null

        /** Map with expId keys and array of trial items strings  */
        internal val sMapTrialCache: MutableMap<String, Array<String>> = HashMap()

        /**
         * Created on first call and the same instance returned afterwards; the class has no other
         * state, as the cache lives in the companion.
         */
        fun get(): TrialManager {
            if (sTrialManager == null) {
                sTrialManager = TrialManager()
            }
            return sTrialManager!!
        }

        /**
         * Splits the stored string and compares each piece exactly, with no trimming, so " 42"
         * does not match "42".
         */
        private fun isIn(trialId: String, strArrTrialContentIds: String?): Boolean {
            val arrTrialContentIds = strArrTrialContentIds!!.split(SEPARATOR).toTypedArray()
            for (s in arrTrialContentIds) {
                if (s == trialId) {
                    return true
                }
            }
            return false
        }

        internal fun checkCoincidence(
            contentId: String,
            arrTrialContentIds: Array<String>?
        ): Int {
            // A null array means no list is known yet and yields UNDEFINED; a known list yields OK
            // on an exact match and NONE otherwise.
            if (arrTrialContentIds != null) {
                for (trialContentId in arrTrialContentIds) {
                    if (trialContentId == contentId) {
                        return TRIAL_STATUS_OK
                    }
                }
                return TRIAL_STATUS_NONE
            }
            return TRIAL_STATUS_UNDEFINED
        }
    }
}
