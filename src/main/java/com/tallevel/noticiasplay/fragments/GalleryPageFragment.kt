/*
 * Shows one gallery page with either one zoomable image or two side by side, chosen by the view
 * type in its arguments. A getInstance overload fills the argument Bundle and stores the switch
 * listener in the companion. onAttach copies the arguments into fields, and onCreateView builds
 * the matching layout. cargarImagenMaximizar then hands each image a width-sized URL, and setImage
 * loads it through Coil behind a spinner. When a video folio was given, a play icon fetches the
 * video details and opens MediaActivity.
 */
package com.tallevel.noticiasplay.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import com.tallevel.grdroid.media.MediaVideo
import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.net.Downloader
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MediaActivity
import com.tallevel.noticiasplay.interfaces.SwitchViewListener
import com.tallevel.noticiasplay.parser.VideoFotoTiendaParser
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.views.ZoomImageView

@Suppress("DEPRECATION")
class GalleryPageFragment : Fragment() {

    /**
     * Set only by the double layout; it stays null in the single layout, so cargarImagenMaximizar
     * skips the right image there.
     */
    private var imgDerecha: ImageView? = null
    private var imgIzquierda: ImageView? = null
    private var mUrlImgIzq: String? = null
    private var mUrlImgDer: String? = null
    private var posicion: Int = 0
    /**
     * Stays 0 when no aspect is passed, and then doble leaves each image at the full half-screen
     * width.
     */
    private var aspectRatio: Float = 0.toFloat()
    private var playVisible: Boolean = false
    private var videoFolio: String? = null
    /**
     * Reads the companion sListener at click time, so it calls whichever listener the most recent
     * getInstance stored. Only the double layout attaches it.
     */
    private val cListener = View.OnClickListener {
        sListener?.switchView(true)
    }

    /**
     * Runs before onCreateView, so the argument fields are filled by the time the views are built.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        val arg = arguments
        if (arg != null) {
            mUrlImgIzq = arg.getString(KEY_IMG_IZQ)
            mUrlImgDer = arg.getString(KEY_IMG_DER)
            posicion = arg.getInt(KEY_POSICION)
            playVisible = arg.getBoolean(KEY_PLAY_VISIBLE, false)
            // Falls back to "" when the key is missing or holds null, as with the overloads that
            // take no folio.
            videoFolio = arg.getString(KEY_VIDEO_FOLIO, "")
            aspectRatio = arg.getFloat(KEY_ASPECT)
        }

        // imgWidth lives in the companion, so it is computed once, on the first attach, as the
        // shorter screen side, and then reused by every instance. For example, 1080x2340 gives
        // 1080.
        imgWidth = if (imgWidth == 0) Math.min(Screen.getWidth(activity), Screen.getHeight(activity)) else imgWidth
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val vista: View
        // The value 4 builds the single layout and 5 builds the double one. Any other value yields
        // an empty View.
        val idNots = args.getInt(KEY_TIPO_VISTA)
        if (idNots == KEY_IS_VIEW_INDIVIDUAL_IMG) {
            vista = individual(inflater, container)
            // Tags the root with the page position as text, so position 3 becomes "3".
            vista.tag = posicion.toString()
        } else if (idNots == KEY_IS_VIEW_DOBLE_IMG) {
            vista = doble(inflater, container)
            vista.tag = posicion.toString()
        } else {
            vista = View(inflater.context)
        }
        return vista
    }

    /**
     * Clears the drawables and drops the references, so the fields do not keep the destroyed views
     * alive until the next onCreateView.
     */
    override fun onDestroyView() {
        if (imgDerecha != null) {
            imgDerecha!!.setImageDrawable(null)
            imgDerecha = null
        }
        if (imgIzquierda != null) {
            imgIzquierda!!.setImageDrawable(null)
            imgIzquierda = null
        }
        super.onDestroyView()
    }

    private fun individual(inflater: LayoutInflater, container: ViewGroup?): View {

        val view = inflater.inflate(R.layout.image_detail_fragment, container, false)
        imgIzquierda = view.findViewById<ZoomImageView>(R.id.PhotoDetail_tiv_main)
        // The tag keeps the raw URL, not the resized one that is loaded.
        imgIzquierda!!.tag = mUrlImgIzq
        cargarImagenMaximizar(view)
        return view
    }

    private fun doble(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.image_detail_fragment_doble, container, false)
        val img1 = view.findViewById<ZoomImageView>(R.id.PhotoDetailD_tiv_left)
        val img2 = view.findViewById<ZoomImageView>(R.id.PhotoDetailD_tiv_right)
        imgIzquierda = img1
        imgDerecha = img2

        // Taps on either image ask the listener to switch views. The single layout sets no click
        // listener on its image.
        img1.setOnClickListener(cListener)
        img2.setOnClickListener(cListener)
        // Half the screen width, using integer division.
        val ancho = view.context.run { Screen.getWidth(this) / 2 }
        val aspectRatioDiff = if (aspectRatio > 0) (ancho * (1 - aspectRatio)).toDouble() else 0.0
        // This equals ancho times aspectRatio. For example, a 1080 px screen gives ancho 540, and
        // with aspect 0.75 the difference is 135.0, so each image is 405 px wide.
        val whiteSpaceWidth = (ancho - aspectRatioDiff).toInt()
        val prams1 = RelativeLayout.LayoutParams(whiteSpaceWidth, RelativeLayout.LayoutParams.MATCH_PARENT)
        // img1 is pinned to the right edge of its parent. img2 gets no rule, so it sits at the
        // parent's default top-left.
        prams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        val params2 = RelativeLayout.LayoutParams(whiteSpaceWidth, RelativeLayout.LayoutParams.MATCH_PARENT)
        img1.layoutParams = prams1
        img2.layoutParams = params2

        img1.tag = mUrlImgIzq
        img2.tag = mUrlImgDer
        cargarImagenMaximizar(view)
        return view
    }

    fun cargarImagenMaximizar(rootView: View) {
        if (imgIzquierda != null) {
            // Asks Utilities.getTransformedURL for a URL sized to the shared imgWidth.
            val url = Utilities.getTransformedURL(rootView.context, mUrlImgIzq, null, imgWidth, 0)
            setImage(rootView, imgIzquierda, url)
        } else {
            // With no left image, this passes the raw URL, or "" when it is null. setImage returns
            // at once if that is blank.
            setImage(rootView, imgIzquierda, mUrlImgIzq ?: "")
        }

        if (imgDerecha != null) {
            rootView.let {
                val urlDer = Utilities.getTransformedURL(it.context, mUrlImgDer, null, imgWidth, 0)
                setImage(it, imgDerecha, urlDer)
            }
        }
    }

    /**
     * The request URL is the configured articles base, then "videolocal/<folio>/", then the
     * idgrupo string resource.
     */
    private fun openVideo(folio: String?) {
        val video = Video()
        val context = requireContext()

        val data = Utils.getDataManager(context)
        var url = data.getConfig(Config.URL_WS_ARTICULOS)
        url += "videolocal/$folio/"
        url += requireActivity().getString(R.string.idgrupo)
        // The download runs asynchronously. The parser fills the local video object before the
        // callback reads it.
        JsonDownloader()
            .parser(VideoFotoTiendaParser(video))
            .async(url, { exito, _ ->
                val ctx = this@GalleryPageFragment.context
                if (exito && ctx != null) {
                    // The cast throws ClassCastException unless the parsed Video is a MediaVideo.
                    // The video opens only if the fragment is still attached when the download
                    // completes.
                    MediaActivity.openVideo(ctx, video as MediaVideo, "fotogaleria")
                }
            })
    }

    private fun setImage(rootView: View?, img: ImageView?, url: String) {
        // Returns early only when there is no image and the URL is blank. An image with a blank
        // URL still gets the play-icon setup and a request.
        if (img == null && url.isBlank()) return

        rootView?.let { root ->
            val play = root.findViewById<ImageView>(R.id.ivIconPlay)
            // The play icon is hidden unless a folio was supplied.
            play.visibility = if (playVisible) View.VISIBLE else View.GONE
            if (playVisible) {
                img as ZoomImageView
                val currentZoom = img.currentZoom
                // Setting min and max zoom to the current zoom locks the image, so a video page
                // cannot be zoomed.
                img.setMaxZoom(currentZoom)
                img.setMinZoom(currentZoom)
                play.setOnClickListener {
                    openVideo(videoFolio)
                }
            }
        }

        // A new white spinner is built for each call and shown as the placeholder until Coil
        // delivers the image.
        val circularProgressDrawable = CircularProgressDrawable(requireContext()).apply {
            strokeWidth = 5f
            centerRadius = 30f
            setColorSchemeColors(Color.WHITE)
            start()
        }
        img?.let {
            val imageLoader = Coil.imageLoader(it.context)
            val request = ImageRequest.Builder(it.context)
                .data(url)
                .target(it)
                .apply {
                    placeholder(circularProgressDrawable)
                }
                .build()
            imageLoader.enqueue(request)
        }
    }

    companion object {
        private const val TAG = "GalleryPageFragment"
        private const val KEY_IMG_IZQ = "imagen_isquierda"
        private const val KEY_IMG_DER = "imagen_derecha"
        private const val KEY_POSICION = "posicion_imagen"
        private const val KEY_ASPECT = "aspect"
        private const val KEY_URLPDF_IZQ = "url_pdf_izq"
        private const val KEY_URLPDF_DER = "url_pdf_der"
        private const val KEY_TIPO_VISTA = "tipo_vista"
        private const val KEY_PLAY_VISIBLE = "play_visible"
        private const val KEY_VIDEO_FOLIO = "video_folio"
        val KEY_IS_VIEW_INDIVIDUAL_IMG = 4
        val KEY_IS_VIEW_DOBLE_IMG = 5
        /**
         * This is shared by all instances, and each getInstance call overwrites it.
         */
        private var sListener: SwitchViewListener? = null
        private var imgWidth = 0

        /**
         * Two-image variant. It also copies both URLs into the PDF keys and never sets the play
         * flag, so no play icon is shown.
         */
        fun getInstance(imageUrlIzquierda: String?, imageUrlDerecha: String?, posicion: Int,
                        aspectRatio: Float, tipoVista: Int, switchListener: SwitchViewListener?)
                : GalleryPageFragment {
            val fragment = GalleryPageFragment()
            val args = Bundle()
            args.putString(KEY_IMG_IZQ, imageUrlIzquierda)
            args.putString(KEY_IMG_DER, imageUrlDerecha)

            args.putString(KEY_URLPDF_IZQ, imageUrlIzquierda)
            args.putString(KEY_URLPDF_DER, imageUrlDerecha)

            args.putInt(KEY_POSICION, posicion)
            args.putFloat(KEY_ASPECT, aspectRatio)
            args.putInt(KEY_TIPO_VISTA, tipoVista)
            fragment.arguments = args
            sListener = switchListener
            return fragment
        }

        /**
         * Single-image variant with no right URL and no folio.
         */
        fun getInstance(s: String?, posicion: Int, aspectRatio: Float, tipoVista: Int,
                        switchListener: SwitchViewListener?)
                : GalleryPageFragment {
            val fragment = GalleryPageFragment()
            val args = Bundle()
            args.putString(KEY_IMG_IZQ, s)
            args.putString(KEY_URLPDF_IZQ, s)
            args.putInt(KEY_POSICION, posicion)
            args.putFloat(KEY_ASPECT, aspectRatio)
            args.putInt(KEY_TIPO_VISTA, tipoVista)
            fragment.arguments = args
            sListener = switchListener
            return fragment
        }

        fun getInstance(s: String?, posicion: Int, aspectRatio: Float, tipoVista: Int,
                        switchListener: SwitchViewListener?, folio: String?)
                : GalleryPageFragment {
            // The play icon is enabled only when Utilities.isNullorEmpty(folio) returns false.
            val playBtnVisible = !Utilities.isNullorEmpty(folio)
            val fragment = GalleryPageFragment()
            val args = Bundle()
            args.putString(KEY_IMG_IZQ, s)
            args.putString(KEY_URLPDF_IZQ, s)
            args.putInt(KEY_POSICION, posicion)
            args.putFloat(KEY_ASPECT, aspectRatio)
            args.putInt(KEY_TIPO_VISTA, tipoVista)
            args.putBoolean(KEY_PLAY_VISIBLE, playBtnVisible)
            args.putString(KEY_VIDEO_FOLIO, folio)
            fragment.arguments = args
            sListener = switchListener
            return fragment
        }
    }
}
