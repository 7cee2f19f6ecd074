/*
 * Asks the user to choose one of two printed pages, labelled with their page numbers, and reports
 * the choice to a registered listener. `getInstance` stores both numbers in the fragment
 * arguments, and `onCreateView` reads them back through `restoreData` to label the buttons. Clicks
 * are handled only while the fragment is resumed; each button reports its choice if a listener is
 * set and then closes the dialog.
 */
package com.tallevel.noticiasplay.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.tallevel.noticiasplay.R

class ImpresaShareDialog : DialogFragment() {

    private var pageLeft: Int = 0
    private var pageRight: Int = 0

    private var acb_left: AppCompatButton? = null
    private var acb_right: AppCompatButton? = null
    private var acb_cancel: AppCompatButton? = null

    private var onImpresaShareDialogListener: ImpresaShareDialogListener? = null

    /**
     * Each callback fires at most once per dialog, because the dialog dismisses itself right after
     * calling it.
     */
    interface ImpresaShareDialogListener {
        fun onLeftPageSelected()
        fun onRightPageSelected()
    }

    private val onClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.cancel_share -> {
                dismiss()
            }
            R.id.left_photo -> {
                onImpresaShareDialogListener?.onLeftPageSelected()
                dismiss()
            }
            R.id.right_photo -> {
                onImpresaShareDialogListener?.onRightPageSelected()
                dismiss()
            }
        }
    }

    /**
     * Requires arguments to be present, so the dialog must come from `getInstance`; a missing page
     * key reads as 0.
     */
    fun restoreData() {
        val args = arguments!!
        pageLeft = args.getInt(KEY_LEFT_PAGE)
        pageRight = args.getInt(KEY_RIGHT_PAGE)
    }

    companion object {

        private const val KEY_LEFT_PAGE = "ISD.key_left"
        private const val KEY_RIGHT_PAGE = "ISD.key_right"

        @JvmStatic
        fun getInstance(leftPage: Int, rightPage: Int): ImpresaShareDialog {
            val fragment = ImpresaShareDialog()
            Bundle().apply {
                putInt(KEY_LEFT_PAGE, leftPage)
                putInt(KEY_RIGHT_PAGE, rightPage)
                fragment.arguments = this
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.dialog_impresa_share, container)
        restoreData()
        acb_left = v.findViewById(R.id.left_photo)
        acb_right = v.findViewById(R.id.right_photo)
        acb_cancel = v.findViewById(R.id.cancel_share)
        acb_left?.text = "Página $pageLeft"
        acb_right?.text = "Página $pageRight"

        return v
    }

    /**
     * Click handlers are attached here and removed in `onPause`, so buttons do nothing while the
     * dialog is not in the foreground.
     */
    override fun onResume() {
        super.onResume()
        acb_left!!.setOnClickListener(onClickListener)
        acb_right!!.setOnClickListener(onClickListener)
        acb_cancel!!.setOnClickListener(onClickListener)
    }

    override fun onPause() {
        super.onPause()
        acb_left!!.setOnClickListener(null)
        acb_right!!.setOnClickListener(null)
        acb_cancel!!.setOnClickListener(null)
    }

    fun setImpresaShareDialogListener(listener: ImpresaShareDialogListener?) {
        onImpresaShareDialogListener = listener
    }
}
