/*
 * Shows one printed-edition page, or two facing pages, where each page is either a PDF drawn by
 * CustomPDFReader after a background download or an image loaded with Coil into a ZoomImageView.
 * getInstance packs the URLs and flags into the arguments, and onCreateView reads them back, sets
 * pageWidth and builds the single or dual layout. The views that end up on screen are kept in
 * pageLeft and pageRight. Zoom and touch callbacks from those views go through switchView and
 * lockNestedScroll, which hide the other page while one is zoomed and stop the parent ViewPager2
 * from taking the gesture. onDestroyView closes the readers and clears the page references.
 */
package com.tallevel.noticiasplay.fragments

import android.app.Activity
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.ImageView.ScaleType.MATRIX
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

import coil.Coil
import coil.request.ImageRequest
import coil.target.Target

import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.ImpresaActivity
import com.tallevel.noticiasplay.interfaces.OnOverScrollChangedListener
import com.tallevel.noticiasplay.interfaces.PdfGestureListener
import com.tallevel.noticiasplay.printed_edition.data.remote.DownloadPdfRadaee
import com.tallevel.noticiasplay.utilities.NestedScrollableHost
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.views.CustomPDFReader
import com.tallevel.noticiasplay.views.ZoomImageView
import com.radaee.pdf.Document
import com.radaee.pdf.Global

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ImpresaPaginaFragment : Fragment() {
    /**
     * Set only by drawDualPDF, so in single mode it stays null and switchView returns without
     * changing the layout.
     */
    private var pageRight: View? = null
    /**
     * In single mode this holds the PDF reader at once, or the image view only after its image
     * loads; in dual mode it is set before any loading finishes.
     */
    internal var pageLeft: View? = null
    /**
     * Last amount passed to setOverScroll; renderPDF applies it to a reader once that reader's PDF
     * opens, since the reader may not exist when the amount arrives.
     */
    private var overScroll = 0
    private var overScrollListenerValue: OnOverScrollChangedListener? = null
    /**
     * Built lazily once and reused; it forwards the amount to whichever pages are CustomPDFReader,
     * and image pages ignore it. onDestroyView clears it, so the next access after a view rebuild
     * creates a fresh one bound to the new pages.
     */
    val overScrollListener: OnOverScrollChangedListener?
        get() {
            if (overScrollListenerValue == null) {
                overScrollListenerValue = object : OnOverScrollChangedListener { override fun onOverScrollChanged(it: Int) {
                    if (pageLeft is CustomPDFReader) {
                        (pageLeft as CustomPDFReader?)!!.setOverScroll(it)
                    }
                    if (pageRight is CustomPDFReader) {
                        (pageRight as CustomPDFReader?)!!.setOverScroll(it)
                    }
                } }
            }
            return overScrollListenerValue
        }

    /**
     * Only stores the amount; readers that are already open are updated through overScrollListener
     * instead.
     */
    fun setOverScroll(amount: Int) {
        overScroll = amount
    }

    /**
     * Width in pixels for image pages: half the screen width in dual mode, the full width in
     * single mode, e.g. a 2400 px wide screen gives 1200 in dual mode.
     */
    internal var pageWidth = 0

    // Zoomed out: both pages are shown; zoomed in: only the touched page stays visible
    private fun switchView(itemChanged: View?, isZoomOut: Boolean) {
        // The change runs on the main thread after Utils.WAIT_SHORT milliseconds, and by then the
        // fragment view or a page may be gone, hence the check that follows.
        CoroutineScope(Dispatchers.Main).launch {
            delay(Utils.WAIT_SHORT.toLong())
            if (this@ImpresaPaginaFragment.view == null || pageLeft == null || pageRight == null) return@launch
            // Identity check: tells whether the view that changed zoom is the left page, so the
            // opposite page can be hidden.
            val pageLeftIsItem = pageLeft === itemChanged
            if (isZoomOut) {
                pageLeft?.layoutParams?.width = MATCH_PARENT
                pageRight?.layoutParams?.width = MATCH_PARENT
                (pageLeft?.parent as View).visibility = VISIBLE
                (pageRight?.parent as View).visibility = VISIBLE
                // Both pages are back on screen, so the ViewPager2 parent may page again.
                lockNestedScroll(false)
            } else {
                // The host container of the other page is hidden, not the page view itself, so its
                // scroll area takes no space.
                if (pageLeftIsItem) {
                    (pageRight?.parent as View).visibility = GONE
                } else {
                    (pageLeft?.parent as View).visibility = GONE
                }
                itemChanged?.layoutParams?.width = MATCH_PARENT
            }
        }
    }

    private fun downloadPDF(context: Context, url: String?, pdfReader: CustomPDFReader) {
        // Only URLs containing ".pdf" in any letter case start a download; for any other URL the
        // reader is left untouched.
        if (url != null && url.lowercase(Utils.LOCALE_MX).contains(".pdf")) {
            // The callback gets the opened Document, or null when the download or open fails;
            // renderPDF handles both cases.
            DownloadPdfRadaee(context, url
            ) { pdf: Document? -> renderPDF(pdf, pdfReader) }.execute()
        }
    }

    private fun renderPDF(pdf: Document?, pdfReader: CustomPDFReader) {
        // If the fragment view was destroyed during the download, nothing is opened or shown.
        val v = view
        if (v != null) {
            if (pdf != null) {
                // On success the reader opens the document, becomes visible and gets the stored
                // overScroll it may have missed while loading.
                pdfReader.PDFOpen(pdf, pdfReader)
                pdfReader.visibility = VISIBLE
                pdfReader.setOverScroll(overScroll)
            } else {
                val msgError = resources.getString(R.string.msg_loading_page_fail)
                Utilities.showCustomToast(msgError, Toast.LENGTH_SHORT, Utils.TOAST_CENTER, v.context)
            }
            // The spinner is hidden on success and on failure alike.
            showProgress(v, false)
        }
    }

    private fun showToolbar(show: Boolean) {
        val activity = activity
        // Only an ImpresaActivity host has a toolbar to toggle; any other host makes this a no-op.
        if (activity is ImpresaActivity) activity.showToolbar(show)
    }

    private fun drawSinglePDF(inflater: LayoutInflater, container: ViewGroup?, url: String?): View {
        val v = inflater.inflate(R.layout.item_ei_pdf_single, container, false)
        showProgress(v, true)
        // A URL containing ".pdf" selects the reader branch and hides the image host; any other
        // URL, null included, takes the image branch.
        if (url != null && url.lowercase(Utils.LOCALE_MX).contains(".pdf")) {
            v.findViewById<View>(R.id.nestedscroll_ImpresaPDF_tiv_mainSingle).visibility =
                GONE
            val pdfReader = v.findViewById<CustomPDFReader>(R.id.ImpresaPDF_pdf_mainSingle)
            downloadPDF(inflater.context, url, pdfReader)
            pdfReader.setPdfGestureListener(object : PdfGestureListener {
                override fun onZoom(
                    pdfView: CustomPDFReader,
                    isZoomOut: Boolean,
                    isMaxZoom: Boolean
                ) {
                    // Toolbar shown when zoomed out, hidden when zoomed in.
                    showToolbar(isZoomOut)
                }

                override fun onScroll(pdfView: CustomPDFReader, direction: Int) {
                    // Toolbar shown only when the scroll direction equals 32, hidden for any other
                    // value.
                    showToolbar(direction == 32)
                }

                override fun onTap(pdfView: CustomPDFReader, position: Int) {}
                // While the page is zoomed, the parent pager is blocked so drags pan the page.
                override fun inZoom(inZoom: Boolean) {
                    lockNestedScroll(inZoom)
                }
            })
            pageLeft = pdfReader
        } else {
            v.findViewById<View>(R.id.nestedscroll_ImpresaPDF_pdf_mainSingle).visibility =
                GONE
            val tiv = v.findViewById<ZoomImageView>(R.id.ImpresaPDF_tiv_mainSingle)
            if (tiv != null) {
                val loader = Coil.imageLoader(tiv.context)
                val builder = ImageRequest.Builder(tiv.context)
                    .data(url)
                    .target(tiv)
                // This second target call replaces target(tiv), so Coil does not set the drawable
                // itself; onSuccess does it and then finishes the layout.
                builder.target(object : Target {
                    override fun onError(error: Drawable?) {
                        showProgress(v, false)
                        val msgError = v.context.getString(R.string.msg_loading_page_fail)
                        Utilities.showCustomToast(msgError, Toast.LENGTH_SHORT, Utils.TOAST_CENTER, v.context)
                    }
                    override fun onStart(placeholder: Drawable?) {}
                    override fun onSuccess(result: Drawable) {
                        tiv.setImageDrawable(result)
                        showProgress(v, false)
                        // The drawable must be set before this call, because setImageMatrix reads
                        // its bitmap.
                        setImageMatrix(tiv)
                        tiv.setOnTouchImageViewListener(object :
                            ZoomImageView.OnTouchImageViewListener {
                            override fun onMove() {
                                this@ImpresaPaginaFragment.onTouchImageViewMove(tiv)
                            }
                        })
                        pageLeft = tiv
                    }
                })
                loader.enqueue(builder.build())
            }
        }
        return v
    }

    /**
     * Scales the bitmap to the view's layout width and sets the view height to keep the aspect
     * ratio, so it expects layoutParams.width to hold a pixel width. Example: width 540 and a
     * 1080x1620 bitmap give scale 0.5, ratio 1.5 and height 810.
     */
    internal fun setImageMatrix(img: ImageView) {
        val bitmap = (img.drawable as BitmapDrawable).bitmap ?: return
        val matrix = img.imageMatrix

        //make the image take the maximum size possible keeping his aspect ratio
        val scaleX = img.layoutParams.width.toFloat() / bitmap.width
        // The same factor on both axes keeps the aspect ratio.
        val scaleY = scaleX
        matrix.setScale(scaleX, scaleY, 0f, 0f)

        //Place image inside Image box
        img.scaleType = MATRIX
        // The scale type must be MATRIX for the matrix to take effect.
        img.imageMatrix = matrix
        img.setImageBitmap(bitmap)
        val ratio = bitmap.height.toDouble() / bitmap.width.toDouble()
        // The height follows the scaled bitmap, so the view is exactly as tall as the drawn image.
        img.layoutParams.height = (img.layoutParams.width * ratio).toInt()
    }

    /**
     * Each side is decided on its own: a non-null URL without ".pdf" loads as an image, while a
     * PDF URL or a null URL goes to configurePDF, whose download step skips null URLs and leaves
     * that reader empty.
     */
    private fun drawDualPDF(
        inflater: LayoutInflater,
        container: ViewGroup?,
        urlLeft: String?,
        urlRight: String?
    ): View {
        val v = inflater.inflate(R.layout.item_ei_pdf_dual, container, false)
        showProgress(v, true)
        val pdfLeft = v.findViewById<CustomPDFReader>(R.id.ImpresaPDF_pdf_left)
        val pdfRight = v.findViewById<CustomPDFReader>(R.id.ImpresaPDF_pdf_right)

        // pagina izquierda (si es lector o imagen)
        if (urlLeft != null && !urlLeft.lowercase(Utils.LOCALE_MX).contains(".pdf")) {
            v.findViewById<NestedScrollableHost>(R.id.nestedscroll_ImpresaPDF_tiv_left)
                ?.visibility = VISIBLE
            // INVISIBLE keeps the unused reader's layout space, unlike GONE.
            pdfLeft.visibility = INVISIBLE
            val tiv = v.findViewById<ZoomImageView>(R.id.ImpresaPDF_tiv_left)
            pageLeft = tiv
            if (tiv != null) {
                val loader = Coil.imageLoader(tiv.context)
                val builder = ImageRequest.Builder(tiv.context)
                    .data(urlLeft)
                    .target(tiv)
                builder.target(object : Target {
                    override fun onError(error: Drawable?) {
                        showProgress(v, false)
                        val msgError = v.context.getString(R.string.msg_loading_page_fail)
                        Utilities.showCustomToast(msgError, Toast.LENGTH_SHORT, Utils.TOAST_CENTER, v.context)
                    }
                    override fun onStart(placeholder: Drawable?) {}
                    override fun onSuccess(result: Drawable) {
                        tiv.setImageDrawable(result)
                        showProgress(v, false)

                        // se divide el tamaño de la imagen
                        tiv.layoutParams?.width = pageWidth
                        tiv.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                        tiv.visibility = VISIBLE
                        // setImageMatrix then switches the scale type to MATRIX.
                        tiv.scaleType = ImageView.ScaleType.CENTER_CROP
                        setImageMatrix(tiv)
                        tiv.setOnTouchImageViewListener(object :
                            ZoomImageView.OnTouchImageViewListener {
                            override fun onMove() {
                                this@ImpresaPaginaFragment.onTouchImageViewMove(tiv)
                            }
                        })
                    }
                })
                loader.enqueue(builder.build())
            }
        } else {
            // Reached for a PDF URL or a null URL.
            configurePDF(pdfLeft, urlLeft)
            pageLeft = pdfLeft
            v.findViewById<NestedScrollableHost>(R.id.nestedscroll_ImpresaPDF_pdf_left)
                ?.visibility = VISIBLE
        }

        // pagina derecha (si es lector o imagen)
        if (urlRight != null && !urlRight.lowercase(Utils.LOCALE_MX).contains(".pdf")) {
            v.findViewById<NestedScrollableHost>(R.id.nestedscroll_ImpresaPDF_tiv_right)
                ?.visibility = VISIBLE
            pdfRight.visibility = INVISIBLE
            // The right image view becomes pageRight before its image loads.
            pageRight = v.findViewById(R.id.ImpresaPDF_tiv_right)
            showProgress(v, false)
            val tiv = pageRight as ZoomImageView?
            if (tiv != null) {
                val loader = Coil.imageLoader(tiv.context)
                val builder = ImageRequest.Builder(tiv.context)
                    .data(urlRight)
                    .target(tiv)
                builder.target(object : Target {
                    override fun onError(error: Drawable?) {
                        showProgress(v, false)
                        val msgError = v.context.getString(R.string.msg_loading_page_fail)
                        Utilities.showCustomToast(msgError, Toast.LENGTH_SHORT, Utils.TOAST_CENTER, v.context)
                    }
                    override fun onStart(placeholder: Drawable?) {}
                    override fun onSuccess(result: Drawable) {
                        tiv.setImageDrawable(result)
                        showProgress(view, false)

                        // se divide el tamaño de la imagen
                        tiv.layoutParams?.width = pageWidth
                        tiv.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                        tiv.visibility = VISIBLE
                        tiv.scaleType = ImageView.ScaleType.CENTER_CROP
                        setImageMatrix(tiv)
                        tiv.setOnTouchImageViewListener(object :
                            ZoomImageView.OnTouchImageViewListener {
                            override fun onMove() {
                                this@ImpresaPaginaFragment.onTouchImageViewMove(tiv)
                            }
                        })
                    }
                })
                loader.enqueue(builder.build())
            }
        } else {
            configurePDF(pdfRight, urlRight)
            pageRight = pdfRight
            v.findViewById<NestedScrollableHost>(R.id.nestedscroll_ImpresaPDF_pdf_right)
                ?.visibility = VISIBLE
        }
        return v
    }

    /**
     * Each page's direct parent must be a NestedScrollableHost for the cast; lock true stops the
     * ViewPager2 parent from paging, lock false allows it again.
     */
    fun lockNestedScroll(lock: Boolean) {
        (pageLeft?.parent as NestedScrollableHost?)?.enableViewPager2Parent(!lock)
        (pageRight?.parent as NestedScrollableHost?)?.enableViewPager2Parent(!lock)
    }

    private fun configurePDF(pdfReader: CustomPDFReader, url: String?) {
        pdfReader.setPdfGestureListener(object : PdfGestureListener {
            override fun onZoom(pdfView: CustomPDFReader, isZoomOut: Boolean, isMaxZoom: Boolean) {
                // Both pages come back only when zoomed out and at max zoom together. Example:
                // isZoomOut true and isMaxZoom false give false, so switchView hides the other
                // page.
                val fixScreen = isZoomOut && isMaxZoom
                switchView(pdfView, fixScreen)
            }

            override fun inZoom(inZoom: Boolean) {
                lockNestedScroll(inZoom)
            }

            override fun onScroll(pdfView: CustomPDFReader, direction: Int) {}
            override fun onTap(pdfView: CustomPDFReader, position: Int) {}
        })
        // Readers come from an inflated layout, so their layoutParams are expected to be non-null
        // here.
        pdfReader.layoutParams.width = MATCH_PARENT
        pdfReader.layoutParams.height = MATCH_PARENT
        downloadPDF(pdfReader.context, url, pdfReader)
    }

    internal fun showProgress(v: View?, show: Boolean) {
        // INVISIBLE rather than GONE, so showing or hiding the spinner does not shift the layout.
        v?.findViewById<View>(R.id.ImpresaPDF_pbr_top)?.visibility = if (show) VISIBLE else INVISIBLE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Global is shared by every reader in the process, so this value applies to all pages: 2.7
        // in landscape at density 3 or more, 4 otherwise.
        Global.g_view_zoom_level =
            if (Screen.isLandscape(context) && Screen.getDensidad(context) >= 3f) 2.7f else 4f
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on first display.
        CierreApp.validarAccesoAsync(requireContext(), true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v: View
        val arguments = arguments
        // Without arguments an empty LinearLayout is returned, and the later inset listener finds
        // no hosts to pad.
        if (arguments != null) {
            val urlLeft = arguments.getString(KEY_URL_LEFT)
            val urlRight = arguments.getString(KEY_URL_RIGHT)
            // getBoolean defaults to false, so a missing KEY_DUALVIEW means single mode, which
            // uses only the left URL.
            if (arguments.getBoolean(KEY_DUALVIEW)) {
                pageWidth = Screen.getWidth(inflater.context) / 2
                v = drawDualPDF(inflater, container, urlLeft, urlRight)
            } else {
                pageWidth = Screen.getWidth(inflater.context)
                v = drawSinglePDF(inflater, container, urlLeft)
            }

            //Soporte para abrir con tamaño completo cada pagina tabloide
            val activity: Activity? = activity
            // For tabloid pages the Impresa_view_air spacer gets the action bar height from the
            // AppCompat theme; the layout must contain that view because of the !!.
            if (arguments.getBoolean(KEY_TABLOID) && activity is AppCompatActivity) {
                val a = activity.theme.obtainStyledAttributes(R.style.Theme_AppCompat, intArrayOf(R.attr.actionBarSize))
                // Index 0 of the single attribute requested above, actionBarSize.
                val attributeResourceId = 0
                val values: TypedValue = TypedValue()
                a.getValue(attributeResourceId, values)
                val actionBarSize = values.getDimension(resources.displayMetrics).toInt()
                a.recycle()
                val viewAirHeight = actionBarSize
                v.findViewById<View>(R.id.Impresa_view_air)!!.layoutParams.height = viewAirHeight
            }
            val colorResourceId = R.color.hub_bkg_categ
            val colorValue: Int
            colorValue = ResourcesCompat.getColor(resources, colorResourceId, null)
            // API 29 and newer use BlendModeColorFilter; older versions use the PorterDuff form of
            // setColorFilter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val pbr: ProgressBar = v.findViewById(R.id.ImpresaPDF_pbr_top)
                pbr.indeterminateDrawable.colorFilter = BlendModeColorFilter(colorValue, BlendMode.SRC_IN)
            } else {
                val pbr: ProgressBar = v.findViewById(R.id.ImpresaPDF_pbr_top)
                pbr.indeterminateDrawable.setColorFilter(colorValue, PorterDuff.Mode.SRC_IN)
            }
        } else {
            v = LinearLayout(inflater.context)
        }
        // Pads each reader host that exists in the current layout by the system bar insets, and
        // returns the insets unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(v) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val hostSingle = view.findViewById<NestedScrollableHost>(R.id.nestedscroll_ImpresaPDF_pdf_mainSingle)
            hostSingle?.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                systemBars.bottom
            )

            val hostLeft = view.findViewById<NestedScrollableHost>(R.id.nestedscroll_ImpresaPDF_pdf_left)
            hostLeft?.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                systemBars.bottom
            )

            val hostRight = view.findViewById<NestedScrollableHost>(R.id.nestedscroll_ImpresaPDF_pdf_right)
            hostRight?.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                systemBars.bottom
            )
            insets
        }
        return v
    }

    override fun onDestroyView() {
        val v: View? = view
        if (v != null) {
            // Each layout holds only some of these ids; findViewById gives null for the rest, and
            // those are skipped.
            for (id in READERS) {
                val pdfReader: CustomPDFReader? = v.findViewById(id)
                pdfReader?.PDFClose()
            }
        }
        // Clearing the references makes switchView and lockNestedScroll do nothing if a delayed or
        // late callback arrives after the view is gone.
        pageLeft = null
        pageRight = null
        overScrollListenerValue = null
        super.onDestroyView()
    }

    /**
     * isZoomed true hides the other page and locks the pager; false brings both pages back, and
     * switchView unlocks the pager after its delay.
     */
    internal fun onTouchImageViewMove(touchImageView: ZoomImageView) {
        switchView(touchImageView, !touchImageView.isZoomed)
        lockNestedScroll(touchImageView.isZoomed)
    }

    companion object {
        private const val TAG = "ImpresaPaginaFragment"
        private const val KEY_URL_LEFT = "impresa_pdf_left"
        private const val KEY_URL_RIGHT = "impresa_pdf_right"
        private const val KEY_DUALVIEW = "impresa_dual"
        private const val KEY_TABLOID = "impresa_tabloide"
        /**
         * Every reader id either layout can hold, closed in onDestroyView.
         */
        private val READERS = intArrayOf(
            R.id.ImpresaPDF_pdf_left,
            R.id.ImpresaPDF_pdf_right,
            R.id.ImpresaPDF_pdf_mainSingle
        )

        /**
         * The screen size only decides dual mode: tabloid with width above height, e.g. 2400x1080,
         * gives two pages, and any other case gives one. urlRight is stored only when it is
         * non-empty, and a single-page fragment never reads it.
         */
        @JvmStatic
        fun getInstance(
            urlLeft: String?,
            urlRight: String?,
            isTabloid: Boolean,
            screenWidth: Int,
            screenHeight: Int
        ): Fragment {
            val fragment: Fragment = ImpresaPaginaFragment()
            val args = Bundle()
            args.putString(KEY_URL_LEFT, urlLeft)
            args.putBoolean(KEY_TABLOID, isTabloid)
            if (!Utilities.isNullorEmpty(urlRight)) args.putString(KEY_URL_RIGHT, urlRight)
            if (isTabloid && screenWidth > screenHeight) args.putBoolean(KEY_DUALVIEW, true)
            fragment.arguments = args
            return fragment
        }
    }
}
