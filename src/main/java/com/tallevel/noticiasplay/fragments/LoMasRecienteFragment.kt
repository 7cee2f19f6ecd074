/*
 * Shows a horizontal row of recent photo items downloaded as JSON, with a pulsing loading image
 * until the download ends. onCreateView styles the title, starts the animation and starts an
 * asynchronous download whose parser fills listaLMR, then onDownloadData runs with the success
 * flag. On success it attaches an adapter over that same list, whose click handler turns the
 * tapped item's photos into a gallery and opens it. On failure it shows a no-connection toast, and
 * either way the loading image is stopped and hidden.
 */
package com.tallevel.noticiasplay.fragments

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.GalleryActivity
import com.tallevel.noticiasplay.adapters.LoMasRecienteAdapter
import com.tallevel.content.domain.objects.Foto
import com.tallevel.noticiasplay.objects.FotoLMR
import com.tallevel.content.domain.articles.Galeria
import com.tallevel.noticiasplay.objects.LoMasReciente
import com.tallevel.noticiasplay.parser.LoMasRecienteParser
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils

class LoMasRecienteFragment : Fragment() {
    /**
     * Base URL put before each photo's fotoGrande; it is set only after a successful download,
     * before any item can be clicked.
     */
    private var urlImg: String? = null
    /**
     * The parser fills this list during the download, and the adapter and click handler read it
     * afterwards, so it must stay the same instance handed to the parser.
     */
    private val listaLMR: MutableList<LoMasReciente> = ArrayList()
    private lateinit var rvLoMasReciente: RecyclerView
    private lateinit var ivLoading: ImageView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_lomasreciente, container, false)
        val tvLoMasReciente = v.findViewById<TextView>(R.id.tvLoMasReciente)
        setSpannableTitle(tvLoMasReciente)
        rvLoMasReciente = v.findViewById(R.id.rvLoMasReciente)
        ivLoading = v.findViewById(R.id.ivLoading)
        Utils.startAnimation(inflater.context, ivLoading, R.anim.pulse)
        val url = Utils.getDataManager(inflater.context)
            .getConfig(Config.URL_FOTOTIENDA_LMR)
        val downloader = JsonDownloader().parser(LoMasRecienteParser(listaLMR))
        // The callback's second argument is ignored; only the success flag is passed on.
        downloader.async(url, { success: Boolean, _ -> onDownloadData(success) })
        return v
    }

    fun onDownloadData(success: Boolean) {
        // view is null when the fragment's view was destroyed before the download finished, and
        // then nothing is touched.
        val view: View? = view
        if (view != null) {
            if (success) {
                urlImg = Utils.getDataManager(view.context).getConfig(Config.URL_FTPREVFOTOG)
                val adapter = LoMasRecienteAdapter(view.context, listaLMR) { view: View ->
                    // The item's position in listaLMR is stored as the view tag
                    val `object` = view.tag as Int
                    val fotos = (listaLMR[`object`].fotos as List<FotoLMR>).map {
                        Foto().apply {
                            // The full image URL is plain concatenation of urlImg and fotoGrande.
                            imageUrl = urlImg + it.fotoGrande
                            setPie(it.pieDeFoto)
                        }
                    }
                    val galeria = Galeria(fotos.toTypedArray())
                    // The gallery opens at its first photo, index 0.
                    GalleryActivity.open(view.context, galeria, 0, true, false)
                }
                // Orientation 0 is LinearLayoutManager.HORIZONTAL, not reversed.
                rvLoMasReciente.layoutManager = LinearLayoutManager(view.context, 0, false)
                rvLoMasReciente.adapter = adapter
            } else {
                Utilities.showCustomToast(getString(R.string.no_connection), 0, 1, requireActivity())
            }
            // Runs on both success and failure, so the loading image never stays visible.
            Utils.stopAnimation(ivLoading)
            ivLoading.visibility = View.GONE
        }
    }

    private fun setSpannableTitle(tv: TextView) {
        val spannable = SpannableString("Lo + reciente")
        // "Lo + reciente" has 13 characters, so indices 5 to 13 color only "reciente" red and
        // leave "Lo + " in the default color.
        spannable.setSpan(
            ForegroundColorSpan(Color.RED),
            5,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Bold covers the whole text, including the red part.
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv.text = spannable
    }

    companion object {
        const val KEY_ID_PORTADA = "idPortada"
        const val KEY_URL_CONTENIDO = "urlContenido"

        /**
         * Stores idPortada and urlContenido in the arguments under the two keys above; nothing in
         * this class reads them back.
         */
        fun newInstance(idPortada: Int, urlContenido: String?): LoMasRecienteFragment {
            val fragment = LoMasRecienteFragment()
            val args = Bundle()
            args.putInt(KEY_ID_PORTADA, idPortada)
            args.putString(KEY_URL_CONTENIDO, urlContenido)
            fragment.arguments = args
            return fragment
        }

        /**
         * Leaves the arguments unset.
         */
        fun newInstance(): LoMasRecienteFragment {
            return LoMasRecienteFragment()
        }
    }
}
