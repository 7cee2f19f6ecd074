/*
 * Shows a subscription dialog: it lists Play Billing products as rows and can add a Google account
 * chooser before a purchase starts. onCreateDialog reads the product ids and account from the
 * arguments. It then either draws only the account section, or fetches product details through
 * GetSubsDetailTask and mSubsListener and renders them with buildSubsDetails. Picking a row stores
 * its id in mSelectedproductId, and the next redraw keeps only that product. The purchase goes to
 * SwGHelper with the matching SkuDetails, and the dialog then closes. Text for titles and extra
 * lines comes from the '|'-separated string of Cierre.getInfoSwG().
 */
package com.tallevel.grdroid.cierre

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.android.billingclient.api.SkuDetails
import com.google.android.material.button.MaterialButton
import com.tallevel.grdroid.R
import com.tallevel.grdroid.grid.GRID
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.playbilling.PlayBillingService
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.utilerias.Utilities.Companion.isNullorEmpty
import com.tallevel.grdroid.utilerias.Utilities.Companion.isNullorEmptyList
import com.tallevel.grdroid.utilerias.Utilities.Companion.showCustomToast
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class SwGDialogFragment : DialogFragment() {

    /**
     * Comma-separated product ids from the arguments; empty or null means the dialog shows only
     * the account section.
     */
    private var mStrProductIds: String? = null
    var mGsiAccount: CredentialsManagerHelper.GoogleUserData? = null
    /**
     * One JSON string per product. The rows are built from these, and buildSubDetail reads
     * productId, description, price and the trial and introductory fields.
     */
    private var mLstSubsDetails: ArrayList<String>? = null
    /**
     * Billing objects for the same products. The click handlers search them by sku to find what to
     * buy.
     */
    var skuDetailsListDialog: List<SkuDetails>? = null
    private var closeButton: MaterialButton? = null

    var rootView : View? = null
    /**
     * Null means the full clickable list is shown. Once set, buildSubsDetails narrows the list to
     * this product.
     */
    var mSelectedproductId : String? = null

    private var mBillingService : PlayBillingService? = null

    interface SubsListener {
        fun onSubsReady(skuDetails: ArrayList<String>?, skuDetailsList: List<SkuDetails>?)
    }

    /**
     * Waits on a background coroutine for the billing service to connect, then asks it for details
     * of the given products and passes subsListener along with the request.
     */
    private class GetSubsDetailTask constructor(private val strProductIds: String?, private val billingService: PlayBillingService?,private val subsListener: SubsListener) {
        private var lstOrderedSkus: java.util.ArrayList<String?>? = java.util.ArrayList()

        companion object {

            private const val DETAILS_LIST = "DETAILS_LIST"

            private const val SLEEP_MS = 100
            private const val TIMEOUT_MS = 5000

            private const val SPLIT_CHAR = ","
        }

        init {
            Log.i(TAG, "strProductIds: $strProductIds")
        }

        /**
         * Works on Dispatchers.IO with a fresh scope, so the work is not tied to the fragment's
         * lifecycle.
         */
        fun start() {
            CoroutineScope(Dispatchers.IO).launch {

                // Waits for the billing connection, up to TIMEOUT_MS
                var timeoutMs = 0
                // Checks every 100 ms, so it makes at most 50 checks (5000 / 100) before giving
                // up.
                while (!billingService!!.isConnected() && timeoutMs < TIMEOUT_MS) {
                    try {
                        delay(SLEEP_MS.toLong())
                        timeoutMs += SLEEP_MS
                    } catch (e: InterruptedException) {
                        Log.e(TAG, e.message)
                    }
                }

                // When the service is still not connected, or there are no ids, this code never
                // calls the listener.
                if (billingService!!.isConnected()) {

                    if (!isNullorEmpty(strProductIds)) {
                        val skuList: java.util.ArrayList<String> = java.util.ArrayList()
                        // "a,b" becomes ["a", "b"]. Spaces are kept as part of each id.
                        skuList.addAll(strProductIds!!.split((SPLIT_CHAR)))

                        billingService!!.getSkuDetails(skuList, subsListener)
                    } else {
                        lstOrderedSkus = null
                    }
                } else {
                    lstOrderedSkus = null
                }
            }
        }
    }

    /**
     * Returns position index of the '|'-separated info string, or "" when the string is empty, too
     * short or fails to split. For "Title|Desc|Row" with index 2 the result is "Row". Positions 0
     * and 1 are the header, 2 upward go to product rows, and 5 to 9 fill the extra header lines.
     */
    private fun getExtraInfo(index: Int): String {

        if (!isNullorEmpty(Cierre.getInfoSwG())) {
            try {
                val extraInfo = Pattern.compile("\\|").split(Cierre.getInfoSwG())
                if (extraInfo.size > index) {
                    return extraInfo[index]
                }
            } catch (e: java.lang.Exception) {
                Log.e(TAG, "Cierre.getInfoSwG($index) {$e.message}")
            }
        }

        return ""
    }


    /**
     * Inflates one product row from its JSON, adds it to container, and fills it in. Rows from the
     * full list get the productId tag and the click handler. A bad JSON string is logged, and the
     * row is skipped before it is inflated.
     */
    private fun buildSubDetail(inflater: LayoutInflater, container: ViewGroup, strSubDetail: String, fromList: Boolean, index: Int) {

        try {
            val json = JSONObject(strSubDetail)

            val subDetail: View = inflater.inflate(R.layout.item_product, container, false)
            container.addView(subDetail)

            if (fromList) {
                subDetail.tag = json.optString("productId")
                subDetail.setOnClickListener(mOclSubs)
            }

            val txtDescription = subDetail.findViewById<View>(R.id.product_description) as TextView
            txtDescription.text = json.optString("description")

            val freeTrialPeriod: String = json.optString("freeTrialPeriod")

            val txtFreeTrialPeriod = subDetail.findViewById<View>(R.id.product_trial_period) as TextView
            txtFreeTrialPeriod.visibility = if (!isNullorEmpty((freeTrialPeriod))) View.VISIBLE else View.GONE
            // formatPeriod("P14D", ...) gives "Periodo prueba:  14 días  ". An empty trial period
            // gives "", and the view is hidden anyway.
            txtFreeTrialPeriod.text = formatPeriod(freeTrialPeriod, "Periodo prueba: ")

            val price: String = json.optString("price")
            val introductoryPrice: String = json.optString("introductoryPrice")
            val existIntroductoryPrice: Boolean = !isNullorEmpty(introductoryPrice)

            val txtPrice = subDetail.findViewById<View>(R.id.product_price) as TextView
            // The struck-through regular price is shown only next to an introductory price.
            // Otherwise the main price view shows the plain price.
            txtPrice.visibility = if (existIntroductoryPrice) View.VISIBLE else View.GONE

            val priceToCut = SpannableString(json.optString("price"))
            priceToCut.setSpan(StrikethroughSpan(), 0, priceToCut.length, 0)
            txtPrice.text = priceToCut

            val txtIntroductoryPrice = subDetail.findViewById<View>(R.id.product_introd_price) as TextView
            txtIntroductoryPrice.text = if (existIntroductoryPrice) "$introductoryPrice*" else price

            val introductoryPeriod: String = json.optString("introductoryPricePeriod")
            val introductoryCycles: String = json.optString("introductoryPriceCycles", "")

            // The unit is singular only when the cycle count is exactly "1". The unit letter is
            // taken from the period, checked in the order Y, M, W, D.
            val existOneCycles = ONE == introductoryCycles
            var period = ""
            if (introductoryPeriod.contains(Y)) {
                period = if (existOneCycles) " año" else " años"
            } else if (introductoryPeriod.contains(M)) {
                period = if (existOneCycles) " mes" else " meses"
            } else if (introductoryPeriod.contains(W)) {
                period = if (existOneCycles) " semana" else " semanas"
            } else if (introductoryPeriod.contains(D)) {
                period = if (existOneCycles) " día" else " días"
            }
            val txtIntroductoryPeriod = (subDetail.findViewById<View>(R.id.product_introd_price_period)) as TextView
            txtIntroductoryPeriod.visibility = if (existIntroductoryPrice) View.VISIBLE else View.GONE
            // A period of "P1M" with cycles "3" gives "*Por 3 meses". The count comes from the
            // cycles, not from the number inside the period.
            txtIntroductoryPeriod.text = "*Por $introductoryCycles$period"

            val extraInfo0: String = getExtraInfo(index)
            // An empty entry hides the row's extra line. "-" leaves it visible with the layout's
            // own text. Any other value replaces that text.
            if (isNullorEmpty(extraInfo0)) {
                subDetail.findViewById<View>(R.id.product_extra)!!.visibility = View.GONE
            } else if (extraInfo0 != "-") {
                val product_extra = (subDetail.findViewById<View>(R.id.product_extra)) as TextView
                product_extra.text = getExtraInfo(index)
            }

        } catch (e: JSONException) {
            Log.e(TAG, e.message)
        }

    }

    /**
     * Shows the account block: the current account, the other-account option, and the name and
     * email from mGsiAccount. Both options share mOclAccount, and their tags tell them apart.
     */
    private fun buildUserDialog(rootView: View) {

        val containerUserAccount = rootView.findViewById<LinearLayout>(R.id.container_user_account)
        containerUserAccount?.visibility = View.VISIBLE
        containerUserAccount?.tag = TAG_USER_ACCOUNT
        containerUserAccount?.setOnClickListener(mOclAccount)

        val containerOtherAccount = rootView.findViewById<LinearLayout>(R.id.container_other_account)
        containerOtherAccount?.visibility = View.VISIBLE
        containerOtherAccount?.tag = TAG_OTHER_ACCOUNT
        containerOtherAccount?.setOnClickListener(mOclAccount)

        val title = rootView.findViewById<View>(R.id.txt_user_selection)
        title?.visibility = View.VISIBLE

        val userName = rootView.findViewById<View>(R.id.txt_user_name) as TextView
        userName.text = mGsiAccount?.displayName

        val userEmail = rootView.findViewById<View>(R.id.txt_user_email) as TextView
        userEmail.text = mGsiAccount?.email
        val imgUserUrl = mGsiAccount?.pictureUrl?.toString()
        // The picture loads only when a URL exists. Coil loads it into the view, crops it to a
        // circle and shows the account icon until then.
        if (!isNullorEmpty(imgUserUrl)) {
            val userImage = rootView.findViewById<ImageView>(R.id.img_user)!!
            val imageLoader = Coil.imageLoader(userImage.context)
            val request = ImageRequest.Builder(userImage.context)
                .data(mGsiAccount!!.pictureUrl)
                .target(userImage)
                .transformations(CircleCropTransformation())
                .placeholder(VectorDrawableCompat.create(resources, R.drawable.ic_account_circle, null))
                .build()
            imageLoader.enqueue(request)
        }
    }

    /**
     * Renders the product rows and the header texts into rootView. It can be called again to
     * redraw, for example after a row is picked.
     */
    fun buildSubsDetails(rootView: View) {
        val inflater = LayoutInflater.from(rootView.context )
        val containerSubs = rootView.findViewById<View>(R.id.container_suscriptions_dialog) as LinearLayout?
        var index = 2;

        // In selected mode the intro description is hidden and the rows are rebuilt. Only entries
        // whose JSON text contains the selected id are kept, without click handlers. The account
        // chooser follows when an account is known.
        if(mSelectedproductId != null){
            rootView.findViewById<View>(R.id.description_subscription_dialog)!!.visibility = View.GONE;

            containerSubs!!.removeAllViews()

            // index counts only the rows drawn, starting at 2, so the first kept row reads info
            // position 2.
            if(mLstSubsDetails != null)
            for (strSubsProduct in mLstSubsDetails!!) {
                if (strSubsProduct.contains(mSelectedproductId!!)) {
                    buildSubDetail(inflater, containerSubs, strSubsProduct, false, index)
                    index++
                }
            }

            if(mGsiAccount != null){
                buildUserDialog(rootView)
            }
        }else {
            mLstSubsDetails?.forEach { strSubsProduct ->
                Log.i(TAG, "buildSubsDetails()2 $strSubsProduct")

                buildSubDetail(inflater, containerSubs!!, strSubsProduct, true, index);
                index++
            }
        }

        // Positions 0 and 1 replace the title and description only when they are not empty.
        // Positions 2 to 4 are not read here.
        val extraInfo0: String = getExtraInfo(0)
        if (!isNullorEmpty(extraInfo0)) {
            val mainTitle = rootView.findViewById<View>(R.id.main_title_dialog) as TextView
            mainTitle.text = extraInfo0
        }

        val extraInfo1: String = getExtraInfo(1)
        if (!isNullorEmpty(extraInfo1)) {
            val description = rootView.findViewById<View>(R.id.description_subscription_dialog) as TextView
            description.text = extraInfo1
        }

        // Positions 5 to 9 fill txt_extra_info0 to txt_extra_info4. Each follows the same rule:
        // empty hides the line, "-" keeps the layout text, and any other value sets it.
        val extraInfo2: String = getExtraInfo(5)
        if (isNullorEmpty(extraInfo2)) {
            rootView.findViewById<View>(R.id.txt_extra_info0)!!.visibility = View.GONE
        } else if (extraInfo2 != "-") {
            val extraInfo = (rootView.findViewById<View>(R.id.txt_extra_info0)) as TextView
            extraInfo.text = extraInfo2
        }
        val extraInfo3: String = getExtraInfo(6)
        if (isNullorEmpty(extraInfo3)) {
            rootView.findViewById<View>(R.id.txt_extra_info1)!!.visibility = View.GONE
        } else if (extraInfo3 != "-") {
            val extraInfo = (rootView.findViewById<View>(R.id.txt_extra_info1)) as TextView
            extraInfo.text = extraInfo3
        }
        val extraInfo4: String = getExtraInfo(7)
        if (isNullorEmpty(extraInfo4)) {
            rootView.findViewById<View>(R.id.txt_extra_info2)!!.visibility = View.GONE
        } else if (extraInfo4 != "-") {
            val extraInfo = (rootView.findViewById<View>(R.id.txt_extra_info2)) as TextView
            extraInfo.text = extraInfo4
        }
        val extraInfo5: String = getExtraInfo(8)
        if (isNullorEmpty(extraInfo5)) {
            rootView.findViewById<View>(R.id.txt_extra_info3)!!.visibility = View.GONE
        } else if (extraInfo5 != "-") {
            val extraInfo = (rootView.findViewById<View>(R.id.txt_extra_info3)) as TextView
            extraInfo.text = extraInfo5
        }
        val extraInfo6: String = getExtraInfo(9)
        if (isNullorEmpty(extraInfo6)) {
            rootView.findViewById<View>(R.id.txt_extra_info4)!!.visibility = View.GONE
        } else if (extraInfo6 != "-") {
            val extraInfo = (rootView.findViewById<View>(R.id.txt_extra_info4)) as TextView
            extraInfo.text = extraInfo6
        }
    }

    /**
     * Runs when a product row is tapped; the row's tag is its productId. With a known account the
     * dialog redraws to ask which account to use. Without one it starts the purchase at once.
     */
    private val mOclSubs =
        View.OnClickListener { v ->
            lifecycleScope.launch {
                    mSelectedproductId = v.tag as String;

                    if(mGsiAccount != null){
                        buildSubsDetails(rootView!!);
                    }else {

                        // Every sku that contains the selected id is checked, and the last match
                        // wins. When nothing matches, null is passed to purchasePlayBilling.
                        var mSkuDetails: SkuDetails? = null;
                        if (skuDetailsListDialog != null && mSelectedproductId != null) {
                            for (skuDetail: SkuDetails in skuDetailsListDialog!!) {
                                val productId = skuDetail.sku
                                if (productId.contains(mSelectedproductId!!)) {
                                    mSkuDetails = skuDetail
                                }
                            }
                        }

                        SwGHelper.purchasePlayBilling(requireActivity(), mSkuDetails)

                        dismiss();

                    }
            }
        }

    /**
     * Handles the account choice after a product was picked. Without a selection it only logs and
     * the dialog stays open.
     */
    private val mOclAccount =
        View.OnClickListener { v ->
            lifecycleScope.launch {
                    if(mSelectedproductId == null){
                        Log.e(TAG, "accountClick, productId null")
                    }else {

                        // The literal matches TAG_OTHER_ACCOUNT. Signing out comes before the
                        // purchase call, so the purchase does not run under the current account.
                        if("OtherAccount" == v.tag){
                            SwGHelper.signOut(requireActivity())
                            Log.w(TAG, "other account signOut")
                        }

                        var mSkuDetails: SkuDetails? = null;
                        if(skuDetailsListDialog != null && mSelectedproductId != null){
                            for (skuDetail: SkuDetails in skuDetailsListDialog!!) {
                                val productId = skuDetail.sku
                                if(productId.contains(mSelectedproductId!!)) {
                                    mSkuDetails = skuDetail
                                }
                            }
                        }
                        SwGHelper.purchasePlayBilling(requireActivity(), mSkuDetails)


                        dismiss();

                    }
            }
        }

    /**
     * Receives the product details from the billing request and stores both lists. It then either
     * shows the rows or treats the missing list as an existing subscription.
     */
    private val mSubsListener: SubsListener = object : SubsListener {

            override fun onSubsReady(skuDetails: ArrayList<String>?, skuDetailsList: List<SkuDetails>?)
            {

                this@SwGDialogFragment.mLstSubsDetails = skuDetails;
                skuDetailsListDialog = skuDetailsList;

                if(mLstSubsDetails != null) {

                    // rootView was inflated in onCreateDialog, before the task started. The
                    // progress bar is hidden only after the rows are built.
                    buildSubsDetails(rootView!!);

                    rootView?.let {
                        it.findViewById<View>(R.id.pbr_suscriptions_dialog)?.visibility =
                            View.GONE
                    }

                }
                else{
                    // A null list leads to an access check and a toast asking the user to sign in.
                    // The dialog then closes, even when it has no activity.
                    activity?.let {
                        SwGHelper.verifyAccess(it,false)

                        showCustomToast("Ya cuenta con una suscripción, inicie sesión",0,1,it);

                    }

                    dismiss();
                }
                }
        }

    companion object {

        const val TAG = "SwGDialogFragment"
        private const val KEY_PRODUCT_IDS = "productIds"
        private const val KEY_LST_DETAILS = "lstDetails"
        private const val KEY_SELECTED_PRODUCT_ID = "selectedProductId"

        private const val KEY_GOOGLE_USER_DATA= "googleUserData"

        private const val Y = "Y"
        private const val M = "M"
        private const val W = "W"
        private const val D = "D"
        private const val ONE = "1"

        private const val TAG_USER_ACCOUNT = "UserAccount"
        private const val TAG_OTHER_ACCOUNT = "OtherAccount"

        /**
         * Passes null product ids, so onCreateDialog builds only the account section.
         */
        fun showUser(a: Activity,
            googleUserData : CredentialsManagerHelper.GoogleUserData
        ) {
            showDialog(a, null, googleUserData)
        }

        /**
         * Refuses empty ids and only logs, so no dialog appears in that case.
         */
        @JvmStatic
        fun showSubscription(a: Activity, strProductIds: String?, googleUserData: CredentialsManagerHelper.GoogleUserData?) {

            if(!isNullorEmpty(strProductIds)) {
                showDialog(a, strProductIds, googleUserData)
            }else{
                Log.e(TAG, "Cannot show dialog, product ids null or empty")
            }
        }

        /**
         * The ids and the account travel in the arguments bundle, so a recreated fragment reads
         * them again. show() needs an AppCompatActivity, and its IllegalStateException is logged
         * instead of thrown.
         */
        private fun showDialog(a: Activity, strProductIds: String?, gsiAccount: CredentialsManagerHelper.GoogleUserData?) {
            try {
                val swGDialogFragment = SwGDialogFragment()
                val args = Bundle()
                args.putString(KEY_PRODUCT_IDS, strProductIds)
                args.putParcelable(KEY_GOOGLE_USER_DATA, gsiAccount)
                swGDialogFragment.arguments = args

                if (a is AppCompatActivity) {
                    swGDialogFragment.show(a.supportFragmentManager, TAG)
                } else {
                    Log.e(TAG, "Activity must inherit AppCompatActivity")
                }
            } catch (ilse: IllegalStateException) {
                Log.e(TAG, "showDialog(): " + ilse.message)
            }
        }

        /**
         * Turns an ISO 8601 period into Spanish text. "P" becomes the prefix plus a space, and
         * each of Y, M, W and D becomes a unit with two trailing spaces. The unit is singular when
         * the character just before its letter is "1". "P1M" gives "Periodo prueba:  1 mes  ".
         */
        private fun formatPeriod(period: String, pReplacement: String): String {

            val iY = period.indexOf(Y)
            val iM = period.indexOf(M)
            val iW = period.indexOf(W)
            val iD = period.indexOf(D)

            val existOneY = if (iY > 0) ONE == period.substring(iY - 1, iY) else false
            val existOneM = if (iM > 0) ONE == period.substring(iM - 1, iM) else false
            val existOneW = if (iW > 0) ONE == period.substring(iW - 1, iW) else false
            val existOneD = if (iD > 0) ONE == period.substring(iD - 1, iD) else false

            return period.replace("P", "$pReplacement ")
                .replace(Y, if (existOneY) " año  " else " años  ")
                .replace(M, if (existOneM) " mes  " else " meses  ")
                .replace(W, if (existOneW) " semana  " else " semanas  ")
                .replace(D, if (existOneD) " día  " else " días  ")
        }
    }

    /**
     * Builds a new billing service from stored preferences on each creation. It needs an attached
     * activity because of activity!!.
     */
    override fun onCreateDialog( savedInstanceState: Bundle?): Dialog {
        val activity = getActivity()
        val context = requireContext()

        mBillingService = PlayBillingService(context,
            Cierre.getPathRegistroCompra(),
            GRPreferences.getIdGrupo(activity!!),
            GRPreferences.getAppVersion(activity),
            GRPreferences.getPlazaId(activity),
            GRID.getStoredGRID(activity),
            activity.packageName)

        if (arguments != null) {
            mStrProductIds = requireArguments().getString(KEY_PRODUCT_IDS)
            mGsiAccount = requireArguments().getParcelable(KEY_GOOGLE_USER_DATA)

        }
        // A saved details list and selection are restored when the bundle holds them. With both
        // restored, buildSubsDialog redraws right away without a new billing request.
        if (savedInstanceState != null){
            mLstSubsDetails = savedInstanceState.getStringArrayList(KEY_LST_DETAILS)
            mSelectedproductId = savedInstanceState.getString(KEY_SELECTED_PRODUCT_ID)
        }

        val layoutInflater = LayoutInflater.from(activity)
        rootView = layoutInflater.inflate(R.layout.dialog_fragment_swg, null, false)

        // Empty ids (the showUser path) lead only to the account block, and no billing request is
        // made.
        if(isNullorEmpty(mStrProductIds)){
            buildUserDialog(rootView!!)
        }else {
            buildSubsDialog(rootView)
        }

        val builder = AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog)

        closeButton = rootView?.findViewById(R.id.close_button)
        closeButton?.setOnClickListener { dismiss() }

        builder.setView(rootView)
        return builder.create()
    }

    /**
     * With no cached details it shows the progress bar and starts the fetch. mSubsListener later
     * fills the rows. Otherwise the rows are drawn from the cached list.
     */
    private fun buildSubsDialog(rootView: View?) {
        if(isNullorEmptyList(mLstSubsDetails))  {

            rootView?.let { it.findViewById<View>(R.id.pbr_suscriptions_dialog)?.visibility = View.VISIBLE }

            GetSubsDetailTask(mStrProductIds, mBillingService,mSubsListener).start()
        }else{
            buildSubsDetails(rootView!!)
        }
    }

    override fun onDestroy() {
        // Releases the billing connection opened in onCreateDialog.
        mBillingService?.disconnect()

        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every dismissal, whether from the close button, a purchase or a missing list. It
        // starts an access check before the usual dismissal handling.
        CierreApp.validarAccesoAsync(context,false);

        super.onDismiss(dialog)
    }

}
