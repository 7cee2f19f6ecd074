/*
 * Shows a notification's summary in a title-less dialog and, when it can, fetches the full article
 * so the user can open it or save it to favorites. The factory fills the fragment's fields,
 * initViewModel hands them to a ViewModel, and restoreData copies the ViewModel's values back, so
 * a recreated dialog keeps its data. If no article has been restored yet, onCreateView starts an
 * async download whose callback, onDownloadData, stores the article in the ViewModel and reveals
 * the buttons. Once an article is held, the buttons for opening and saving it appear.
 */
package com.tallevel.noticiasplay.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.media.MediaVideo
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.Connectivity
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.DetailActivity
import com.tallevel.noticiasplay.activities.GalleryActivity
import com.tallevel.noticiasplay.activities.MediaActivity
import com.tallevel.noticiasplay.objects.Articulo
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloVideo
import com.tallevel.noticiasplay.objects.Galeria
import com.tallevel.noticiasplay.parser.ArticuloParser
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.utilities.toContentArticle
import com.tallevel.noticiasplay.viewmodels.PushDialogFragmentViewModel

class PushDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "PushDialogFragment"
        /**
         * Builds the web-service path from the type and id, for example type 2 with id "45" gives
         * "videolocal/45", and stores it with the other values on the new fragment.
         */
        fun getInstance(
                ctx: Context,
                pnTypeArt: Int,
                pnIdSec: Int,
                pnIdArt: String,
                pnSummary: String?,
                shouldSave: Boolean
        ): PushDialogFragment {
            var tipowss =
                    when (pnTypeArt) {
                        1 -> "articulo/$pnIdArt"
                        2 -> "videolocal/$pnIdArt"
                        3 -> "fotogaleria/$pnIdArt"
                        else -> {
                            Log.e(TAG, "IntentPN. typeArt: $pnTypeArt not supported by WS")
                            // A null path is later passed to the ViewModel as "", so no download
                            // is attempted for this type.
                            null
                        }
                    }
            // An empty id or "0" also yields an empty path, which blocks the download in
            // onCreateView.
            tipowss = if (Utilities.isNullorEmpty(pnIdArt) || "0" == pnIdArt) "" else tipowss

            val fragment = PushDialogFragment()
            fragment.shouldSave = shouldSave
            fragment.pnTypeArt = pnTypeArt
            fragment.pnIdSec = pnIdSec
            fragment.pnSummary = pnSummary
            fragment.tipowss = tipowss

            return fragment
        }
    }

    private var shouldSave: Boolean = false
    private var pnTypeArt: Int = 0
    private var pnIdSec: Int = 0
    private var pnSummary: String? = null
    private var tipowss: String? = null
    /**
     * Null until a download succeeds or a previously downloaded article is restored from the
     * ViewModel.
     */
    private var articulo: ArticuloBase? = null

    private lateinit var viewModel : PushDialogFragmentViewModel


    /**
     * Must run after initViewModel; it overwrites the fields with the ViewModel's values, which
     * differ from the factory's only when an existing ViewModel is reused.
     */
    private fun restoreData(){
        this.apply {
            shouldSave = viewModel.shoudSave()
            pnTypeArt = viewModel.pnTypeArt
            pnIdSec = viewModel.pnIdSec
            pnSummary = viewModel.pnSummary
            tipowss = viewModel.tipowss
            articulo = viewModel.pnArticulo
        }
    }

    private fun initViewModel() {
        val viewModelFactory: ViewModelProvider.Factory = PushDialogFragmentViewModel.Factory(
                shoudSave = shouldSave,
                pnTypeArt = pnTypeArt,
                pnIdSec = pnIdSec,
                pnSummary = pnSummary ?: "",
                tipowss = tipowss ?: ""
        )

        // An existing ViewModel for this fragment is returned without calling the factory, so the
        // factory values apply only on first creation.
        viewModel = ViewModelProvider(this, viewModelFactory).get(PushDialogFragmentViewModel::class.java)
    }

    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Requested before any content is set on the window.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.dialog_push, container)

        initViewModel()
        restoreData()

        val tv_desc = v.findViewById<TextView>(R.id.txt_summary)
        val btn_ok = v.findViewById<Button>(R.id.btn_ok)
        val btn_more = v.findViewById<Button>(R.id.btn_more)
        val btn_save: Button = v.findViewById(R.id.btn_save)


        // Without a restored article, download it when online and the web service is configured
        if (articulo == null) {
            if (Connectivity.isOnline(inflater.context)) {
                val tmpBase = Utils.getDataManager(inflater.context).getConfig(Config.URL_WS_ARTICULOS)
                if (!Utilities.isNullorEmpty(tmpBase) && !Utilities.isNullorEmpty(tipowss)) {
                    // The article object is created before the call so the parser can fill it and
                    // onDownloadData can read it.
                    articulo = ArticuloBase.createArticle(pnTypeArt)
                    JsonDownloader().parser(ArticuloParser(inflater.context, articulo))
                            .async("$tmpBase$tipowss/${getString(R.string.idgrupo)}", { success, _ -> this.onDownloadData(success) })
                }
            }
        } else {
            // A restored article means the download already succeeded, so the buttons are shown at
            // once.
            btn_more.visibility = View.VISIBLE
            btn_save.visibility = if (shouldSave) View.GONE else View.VISIBLE
        }

        tv_desc.text = pnSummary

        btn_ok.setOnClickListener {
            dismiss()
        }
        btn_more.setOnClickListener {
            // The button only becomes visible once an article is held, so articulo is set when
            // this runs.
            when (articulo!!.tipo) {
                ArticuloBase.TIPO_NOTA -> DetailActivity.open(articulo as Articulo?, 0, it.context)
                ArticuloBase.TIPO_VIDEO -> MediaActivity.openVideo(it.context, (articulo as ArticuloVideo).video as MediaVideo)
                ArticuloBase.TIPO_GALERIA -> {
                    GalleryActivity.open(it.context, (articulo as Galeria).toContentArticle(), 0, false, false)
                    Log.e(TAG, "openArticle: unimplemented type ${articulo!!.tipo}")
                }
                else -> Log.e(TAG, "openArticle: unimplemented type ${articulo!!.tipo}")
            }

            dismiss()
        }
        btn_save.setOnClickListener { Utils.getDataManager(it.context).addToFavoritos(it.context, articulo!!.toContentArticle()) }

        return v
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * Runs when the download finishes; saving the article in the ViewModel makes restoreData skip
     * a second download after recreation.
     */
    fun onDownloadData(success:Boolean) {
        val v = view
        val article = articulo

        if (success && article != null) {
            viewModel.pnArticulo = article
            // When the view is already gone, neither the buttons nor the automatic favorite save
            // are handled.
            v?.apply {
                this.findViewById<View>(R.id.btn_more).visibility = View.VISIBLE
                this.findViewById<View>(R.id.btn_save).visibility = if (shouldSave) View.GONE else View.VISIBLE

                // With shouldSave the article is added to favorites automatically, which is why
                // the save button stays hidden.
                if(shouldSave) Utils.getDataManager(context).addToFavoritos(context, article.toContentArticle())
            }
        }
    }

}
