/*
 * Describes when pay-walled content counts as open, built as a chain: build(closeMode) creates it,
 * and one of contentExperience, sectionExperience or moduleExperience sets the experience type 1,
 * 2 or 3 that isOpenByBehavior switches on. Experiences come from AppExpMgr, where quantity and
 * period both -1 mean open and both 0 mean closed. Content experiences can also be opened by a
 * trial from TrialManager. The companion's sTargetTrialContentId is static state shared with
 * CierreFragment, which matches it against trialContentId to request a trial once.
 */
package com.tallevel.grdroid.cierre.paywall

import android.content.Context
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.paywall.TrialManager.TrialListener
import com.tallevel.grdroid.log.Log

class CloseBehavior private constructor() {

    /**
     * Read by CierreFragment: 1 lets the fragment show or hide the overlay itself; other values
     * leave that to the subclass.
     */
    var closeMode = 0
        private set
    var expContentId: String? = null
        private set
    var trialContentId: String? = null
        private set
    var trialListener: TrialListener? = null
        private set
    var contentId: String? = null
        private set
    var activityTag: String? = null
        private set
    /**
     * 0 until an experience method is called; isOpenByBehavior then always returns false.
     */
    private var mExpType = 0
    private var mShouldShowContent = false
    private var mOpenByDefault = false

    /**
     * Calling a section or module experience afterwards changes the type but keeps the trial
     * fields set here.
     */
    fun contentExperience(shouldOpenContent: Boolean, contentType: String?, contentId: String?, trialListener: TrialListener?): CloseBehavior {
        mExpType = 1
        mShouldShowContent = shouldOpenContent
        expContentId = contentType
        trialContentId = contentId
        this.trialListener = trialListener
        return this
    }

    fun sectionExperience(sectionId: String?, openByDefault: Boolean): CloseBehavior {
        mExpType = 2
        expContentId = sectionId
        mOpenByDefault = openByDefault
        return this
    }

    fun moduleExperience(moduleId: String?, openByDefault: Boolean): CloseBehavior {
        mExpType = 3
        expContentId = moduleId
        mOpenByDefault = openByDefault
        return this
    }

    fun notifyActivity(activityTag: String?, contentId: String?): CloseBehavior {
        this.activityTag = activityTag
        this.contentId = contentId
        return this
    }

    fun enableFragmentNotifications(activityTag: String?): CloseBehavior {
        this.activityTag = activityTag
        return this
    }

    private fun isOpenByExperience(exp: ExpItem): Boolean {
        return exp.quantity == EXP_OPEN && exp.period == EXP_OPEN
    }

    private fun isClosedByExperience(exp: ExpItem): Boolean {
        return exp.quantity == EXP_CLOSED && exp.period == EXP_CLOSED
    }

    /**
     * Returns true only for the result 1: both -1 gives 1, both 0 gives 0, and a mixed
     * non-positive pair such as quantity -1 with period 0 keeps -1, which counts as not trial.
     */
    private fun isTrialContent(ctx: Context?, expContentId: String?, trialContentId: String?, trialListener: TrialListener?): Boolean {
        // 1 means the content is available as trial
        var trialContent: Int? = -1
        val exp = AppExpMgr.get()?.getExperience(1, expContentId!!)
        if (exp != null) {
            if (exp.quantity <= 0 || exp.period <= 0) {
                if (isClosedByExperience(exp)) {
                    trialContent = 0
                    Log.d(TAG, "isTrialContent() False: denied by experience $EXP_CLOSED,$EXP_CLOSED")
                } else if (isOpenByExperience(exp)) {
                    trialContent = 1
                    Log.d(TAG, "isTrialContent() True: allowed by experience $EXP_OPEN,$EXP_OPEN")
                }
            } else {
                // Both values positive means a metered trial, decided by TrialManager, whose null
                // result also counts as false.
                trialContent = TrialManager.get()?.isTrial(ctx!!, trialContentId!!, exp, trialListener)
            }
        } else {
            Log.d(TAG, "isTrialContent() False: can't determine trial, experience not found")
        }
        return trialContent == 1
    }

    fun isOpenByBehavior(ctx: Context, trialListener: TrialListener?): Boolean {
        var open = false
        val s = " (Experience)"
        when (mExpType) {
            1 -> {
                open = mShouldShowContent || isTrialContent(ctx, expContentId, trialContentId, trialListener)
                Log.d(TAG, "isOpenByBehavior() ContentExperience shouldShowContent:$mShouldShowContent, open:$open")
            }
            2 -> {
                val exp = AppExpMgr.get()?.getExperience(2, expContentId)
                // With no experience found, the openByDefault flag given to the builder decides.
                open = if (exp != null) isOpenByExperience(exp) else mOpenByDefault
                Log.d(TAG, "isOpenByBehavior() SectionExperience open: $open${if (exp == null) " (Default)" else s}")
            }
            3 -> {
                val exp = AppExpMgr.get()?.getExperience(3, expContentId)
                open = if (exp != null) isOpenByExperience(exp) else mOpenByDefault
                Log.d(TAG, "isOpenByBehavior() ModuleExperience open:$open${if (exp == null) " (Default)" else s}$open")
            }
        }
        return open
    }

    companion object {
        private const val TAG = "CloseBehavior"
        private const val EXP_CLOSED = 0
        private const val EXP_OPEN = -1

        /**
         * Shared across all instances; a fragment requests a trial only when its trialContentId
         * equals this value, and then resets it to "".
         */
        @JvmField
        var sTargetTrialContentId: String? = ""

        @JvmStatic
        fun build(closeMode: Int): CloseBehavior {
            return CloseBehavior().apply { this.closeMode = closeMode }
        }

        @JvmStatic
        fun isRegistered(ctx: Context?): Boolean {
            // Registered means userType 3 in the stored credentials.
            return CierreApp.getCredentials(ctx).userType == 3
        }

        @JvmStatic
        fun requestTrial(ctx: Context?, expContentId: String?, trialContentId: String?, trialListener: TrialListener?) {
            val exp = AppExpMgr.get()?.getExperience(1, expContentId)
            if (exp != null) {
                // A trial is requested only when both period and quantity are positive; the open
                // or closed markers (-1 or 0) never trigger one.
                if (exp.period <= 0 || exp.quantity <= 0) {
                    Log.d(TAG, "requestTrial() Denied by experience, invalid period: ${exp.period}  or quantity: ${exp.quantity}")
                } else {
                    Log.d(TAG, "requestTrial() Allowed by experience, requesting...")
                    TrialManager.get()?.requestTrial(ctx, trialContentId, exp, trialListener)
                }
            } else {
                Log.d(TAG, "requestTrial() Denied: experience not found for: $expContentId")
            }
        }
    }
}
