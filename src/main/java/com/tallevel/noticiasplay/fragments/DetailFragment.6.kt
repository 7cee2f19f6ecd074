package com.tallevel.noticiasplay.fragments

import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.paywall.CierreFragment
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.DetailActivity
import com.tallevel.noticiasplay.objects.Articulo
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloOpinion
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.noticiasplay.utilities.Utils
import java.util.Calendar
import kotlin.math.abs
import kotlin.text.Charsets

// This file is an excerpt of the DetailFragment class. It covers building the detail screen:
// the article header, images, related-article rails, comments and scroll handling.
// Members used here but declared in other parts of the class:
//   private fun init(context: Context, contentParent: ViewGroup?)
//   private fun setVectorDrawable(imageView: ImageView, resId: Int)
//   private fun setText(textView: TextView, text: String?, uppercase: Boolean)
//   private fun setTextAsHtml(textView: TextView, text: String?)
//   private fun setTextAsHtml(textView: TextView, text: String?, sep: Boolean)
//   private fun updateFontSize(rootView: View, textSize: Float)
//   private fun calcularAnchoArticulo(rootView: View)
//   private fun setupPrime(v: View, a: ArticuloBase?)
//   private fun setupContent(inflater: LayoutInflater, mainView: View, a: ArticuloBase): TextView
//   private fun openPortadaOpinion()
//   private fun addRiel(rootView: View, titulo: String?, pleca: String?, plecaImg: String?, arrArtRel: Array<ArticuloRel>?, bkgColor: Int, viewType: Int, showPleca: Boolean (has a default))
//   private fun addRielCxense(rootView: View, cxWidget: String?, cannonicalUrl: String?, libre: Int, libreReg: Int)
//   private fun restoreScrollPosition(nsv: NestedScrollView)
//   private fun hideCardView(view: View)
//   private fun initializeComments()
class DetailFragment : CierreFragment(), View.OnClickListener, DownloadListener {
    var pagerImagePosition = 0
    private var tempY = 0
    private var lastY = 0
    private var isLandscape = false
    private var userScroll = false
    private var anchoArticulo = 0
    private var maxWidth = 0
    private var mainMarginSize = 0
    private var overScroll = 0
    private var allowComments: String = ""
    private var commentsLoaded = false
    private val ocListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.prime_btnpaywall -> {
                Log.d("DetailFragment", "OnClickListener -> btnPaywall")
                // The paywall button opens the cierre. Every other view using this listener opens
                // the opinion portada.
                setupCierre()
            }
            else -> {
                Log.d("DetailFragment", "OnClickListener -> OPEN ACTIVITY => Portada ViewMode: ${Config.VIEW_MODE}")
                openPortadaOpinion()
            }
        }
    }

    fun buildUI(rootView: View, a: ArticuloBase?) {
        val context = rootView.context
        val inflater = LayoutInflater.from(context)
        init(context, rootView.findViewById(R.id.detail_lyt_articleContainer))
        // This runs on every buildUI call, so a second call subtracts the margin again.
        maxWidth -= mainMarginSize

        // Prime pager
        if (rootView.findViewById<View>(R.id.prime_pager) != null) setupPrime(rootView, a)

        calcularAnchoArticulo(rootView)

        val shadow_title: View? = rootView.findViewById(R.id.Detail_lyt_title)
        if (null != shadow_title) {
            val params = shadow_title.layoutParams as LinearLayout.LayoutParams
            if (Screen.getWidth(context) > maxWidth) {
                // A negative anchoArticulo is treated like an article wider than maxWidth: the
                // title is capped at maxWidth and centred.
                if (anchoArticulo < 0 || maxWidth < anchoArticulo) {
                    params.width = maxWidth
                    params.gravity = Gravity.CENTER_HORIZONTAL
                } else {
                    params.gravity = Gravity.LEFT
                }
            } else {
                params.gravity = Gravity.LEFT
            }
        }
        val txt_author = rootView.findViewById<TextView>(R.id.txt_detail_author)
        val txt_summary = rootView.findViewById<TextView>(R.id.txt_detail_summary)
        // Precondition: a must be non-null. After this point the smart cast lets later lines use a
        // without checks.
        setText(txt_summary, a!!.resumen, false)
        setTextAsHtml(txt_author, a.autor)
        setText(rootView.findViewById(R.id.txt_detail_date_time),
            if (Utilities.isNullorEmpty(a.fechaHora)) a.fechaPub else a.fechaHora, true)
        setVectorDrawable(rootView.findViewById(R.id.img_detail_play), a.mediaIcon)

        // Copyright footer with the current year
        val year = Calendar.getInstance(Utils.LOCALE_MX).get(Calendar.YEAR).toString()
        val copyright = context.resources.getString(R.string.copyright)+" "+year+" "+context.resources.getString(R.string.company)
        val footerTv = rootView.findViewById<View>(R.id.copyright) as TextView
        footerTv.text = copyright

        // Ajustar tamaño de letra
        updateFontSize(rootView, Prefs.getFontSize(context))

        if (0 == Utilities.coarseInt(Utils.getDataManager(context)
                .getConfig(Config.VAL_CARDVIEW_VISIBLE), 0)) {
            hideCardView(rootView)
        }

        if (a is Articulo) {
            val contentView =
                setupContent(inflater, rootView, a)
            (rootView.findViewById<View>(R.id.detail_lyt_articleContainer) as LinearLayout)
                .addView(contentView)
            addRiel(rootView, null,
                a.tituloRiel, a.imagenUrl,
                a.articulosRelacionados2, ContextCompat.getColor(rootView.context, R.color.black), 1)
            // Agregar riel de AR
            addRiel(rootView, "Articulos Relacionados",
                null, null, a.articulosRelacionados, 0, 1)
            addRielCxense(rootView, a.widgetId, a.urlCanonica, a.libre, a.libreReg)

            //comments panel
            val lytComentarios = rootView.findViewById<LinearLayout>(R.id.container_comentarios)
            // The count is shown only when present. Otherwise the panel keeps its layout
            // visibility and the count reads "0".
            if (!Utilities.isNullorEmpty(a.totalComentarios)) {
                lytComentarios.visibility = View.VISIBLE
                (rootView.findViewById<View>(R.id.tvNumeroComentarios) as TextView).text = a.totalComentarios
            } else {
                (rootView.findViewById<View>(R.id.tvNumeroComentarios) as TextView).text = "0"
            }
            allowComments = Utils.getDataManager(requireActivity())
                .getConfig(Config.ALLOW_VIEW_COMMENTS)//obtain status of the comments panel
            val chkAllowViewComments =
                lytComentarios.findViewById<CheckBox>(R.id.chkAllowViewComments)
            if (null != chkAllowViewComments) {
                chkAllowViewComments.visibility = View.GONE
                // A non-empty stored value shows the checkbox in place of the show-comments
                // button.
                if (allowComments.isNotEmpty()) {
                    lytComentarios.findViewById<View>(R.id.btnMostrarComentarios).visibility =
                        View.GONE
                    chkAllowViewComments.visibility = View.VISIBLE
                }
                chkAllowViewComments.isChecked = true
                chkAllowViewComments.setOnClickListener {
                    // An empty string is stored, so on the next build allowComments is empty and
                    // the checkbox stays hidden. The local value becomes "1" only for this screen.
                    Utils.getDataManager(requireActivity())
                        .saveConfig(Config.ALLOW_VIEW_COMMENTS, "", true)//saves value to hide the panel
                    lytComentarios.findViewById<LinearLayout>(R.id.llComentarios).visibility =
                        View.GONE
                    chkAllowViewComments.visibility = View.GONE
                    allowComments = "1"
                    // Marks the comments as not loaded once the panel is hidden.
                    commentsLoaded=false
                }
            }

            // Display city name - header
            val ciudad = if (Utilities.isNullorEmpty(a.ciudad)) "" else a.ciudad!!
            val date = rootView.findViewById<TextView>(R.id.txt_detail_date_time)
            // An empty city still leaves a leading space before the date.
            val tmpStr = if (Utilities.isNullorEmpty(a.fechaHora)) ciudad + " " + a.fechaPub else ciudad + " " + a.fechaHora
            setTextAsHtml(date, tmpStr, false)
        }

        // img_detail_single
        val imgSingle = rootView.findViewById<ImageView>(R.id.img_detail_single)
        val imgSingleUrl =
            if (!Utilities.isNullorEmpty(a.imagenUrlDetalle)) a.imagenUrlDetalle else a.imagenUrl
        val imgPlay = rootView.findViewById<View>(R.id.img_detail_play) as ImageView?
        if (null != imgSingle && !Utilities.isNullorEmpty(imgSingleUrl)) {
            var w = anchoArticulo
            // Falls back to the screen width when no article width was computed.
            if (w <= 0) w = Screen.getWidth(context)
            // The image height is 66% of the width, so a width of 1080 gives 712 after truncation.
            val h = (w * 0.66).toInt()
            val params = imgSingle.layoutParams
            params.height = h
            Utilities.loadImage(imgSingle, imgSingleUrl, "2", w, h, true)
            // The tags carry the article on each clickable view.
            imgPlay?.tag = a
            imgSingle.tag = a
            imgSingle.setOnClickListener(ocListener)
        }

        // Hint text for video (2) or gallery (3) articles
        val txt_click = rootView.findViewById<View>(R.id.txt_detail_click_info) as TextView?
        if (null != txt_click) {
            // Other types get an empty hint, but the hint stays clickable.
            when (a.tipo) {
                2 -> txt_click.setText(R.string.toca_video)
                3 -> txt_click.setText(R.string.toca_galeria)
                else -> txt_click.text = ""
            }
            txt_click.tag = a
            txt_click.setOnClickListener(ocListener)
            // The play icon gets a click listener only when the hint view exists.
            imgPlay?.setOnClickListener(ocListener)
        }
        val nsv = rootView.findViewById<NestedScrollView>(R.id.nestedscroll)

        //Check cierre once the user scrolls and toggle the FAB
        if (CierreApp.getStatusNav(requireContext()) != 1) {
            nsv.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                if (userScroll && abs(scrollY-oldScrollY)>1){
                    Log.i("DetailFragment", "checkCierre() : nsv.setOnScrollChangeListener() oldScrollY: $oldScrollY ,scrollY: $scrollY")
                    if (userScroll) {
                        checkCierre(
                            CierreApp.getStatusNav(context)
                        )
                        // This is cleared so the cierre is not checked again until another touch
                        // sets the flag.
                        userScroll = false
                        Log.w("DetailFragment", "Se ha mostrado el cierre, userScroll: $userScroll")
                        }
                    }

                // The FAB shows while scrollY decreases (scrolling up) and hides while scrolling
                // down.
                if (activity is DetailActivity)
                    (activity as DetailActivity).showFAB(scrollY < oldScrollY)//show fab while scrolling up
            })
        }
        nsv.viewTreeObserver.addOnScrollChangedListener {
            val top_view  = view?.findViewById<LinearLayout>(R.id.top_view)
            // Parallax: the header moves at half the scroll speed, so scrollY 300 gives a
            // translation of 150. If the fragment's view is gone, nothing happens.
            top_view?.translationY = nsv.scrollY / 2.toFloat()
        }

        // The saved scroll position is restored only for non-opinion articles.
        if (a !is ArticuloOpinion) {
            restoreScrollPosition(nsv)//restore scroll position when news  is not an opinion
            val detail_title = rootView.findViewById<TextView>(R.id.txt_detail_title)
            detail_title.text = a.tituloDetalle
        } else {
            val header_layout = rootView.findViewById<LinearLayout>(R.id.header_info)
            val params = header_layout.layoutParams as LinearLayout.LayoutParams //get params de header
            //Set up new margin for landscape
            if (isLandscape){
                // Landscape uses a wider left margin for the opinion header: 160dp against 40dp.
                params.leftMargin=Utils.dpToPx(160.0, rootView.context)
            }else{
                params.leftMargin=Utils.dpToPx(40.0, rootView.context)
            }

            //use webview when the headline starts with an HTML tag
            if (a.tituloDetalle!=null && a.tituloDetalle!!.startsWith("<")){
                rootView.findViewById<View>(R.id.txt_detail_title).visibility =View.GONE
                val wv_detail_tile=  rootView.findViewById<WebView>(R.id.wv_detail_title)
                rootView.findViewById<View>(R.id.webview_detail_title).visibility=View.VISIBLE

                // The headline is base64-encoded from UTF-8 bytes so that characters such as '#'
                // and '%' in the HTML reach loadData unchanged.
                val data: ByteArray = a.tituloDetalle!!.toByteArray(Charsets.UTF_8)// Convert the String to a byte array in UTF-8 encoding
                val base64Encoded = Base64.encodeToString(data, Base64.NO_PADDING)
                wv_detail_tile.loadData(base64Encoded, "text/html", "base64")
                wv_detail_tile.setBackgroundColor(resources.getColor(R.color.detail_bkg))
            }else{
                // A null headline leaves the layout's own text in place.
                if (a.tituloDetalle != null)
                    (rootView.findViewById<View>(R.id.txt_detail_title) as TextView).text =
                        Utilities.fromHtml(a.tituloDetalle)
            }


            if (!Utilities.isNullorEmpty(a.origen)) {
                rootView.findViewById<View>(R.id.txt_detail_origen).visibility = View.VISIBLE
                (rootView.findViewById<View>(R.id.txt_detail_origen) as TextView).text = a.origen
            }

            //Author image
            val imageView = rootView.findViewById<ImageView>(R.id.img_detail)
            val lytContent = rootView.findViewById<LinearLayout>(R.id.detail_lyt_articleContainer)

            val contentView = setupContent(inflater, rootView, a)

            addRiel(
                rootView,
                null,
                a.tituloRiel,
                a.imagenUrl,
                a.articulosRelacionados2,
                ContextCompat.getColor(
                    rootView.context,
                    R.color.black
                ),
                1
            )
            addRiel(
                rootView, null,
                a.autor, a.imagenUrl,
                a.articulosRelacionados,
                ContextCompat.getColor(rootView.context, R.color.black), 2,
                !Utilities.isNullorEmpty(a.feedUrl)//show pleca only when there is a feed url
            )
            addRielCxense(rootView, a.widgetId, a.urlCanonica, a.libre, a.libreReg)

            lytContent?.addView(contentView)
            val imgSingleUrl1 =
                if (!Utilities.isNullorEmpty(a.imagenUrlDetalle)) a.imagenUrlDetalle else a.imagenUrl
            imageView?.let { iv ->
                if (!Utilities.isNullorEmpty(imgSingleUrl1)){

                    val imageLoader = Coil.imageLoader(iv.context)
                    val request = ImageRequest.Builder(iv.context)
                        .data(imgSingleUrl1)
                        .target(iv)
                        .transformations(CircleCropTransformation()) // <- Fuerza forma redonda
                        .build()

                    imageLoader.enqueue(request)
                }
            }

            (imageView!!.parent as ViewGroup)
                .setOnClickListener { openPortadaOpinion() }
        }

        //set OnTouch to check if there is Scroll when close is shown
        nsv.setOnTouchListener { v: View, event: MotionEvent -> checkScrollOnTouch(v, event)
            // Set only after checkScrollOnTouch has run, so the first touch event just records a
            // start point and cannot trigger the cierre check. Scrolls done by code, such as
            // restoring the position, never set this flag.
            userScroll = true
                               // Returning false leaves the event unconsumed, so the
                               // NestedScrollView still scrolls normally.
                               false }
        val view = rootView.findViewById<View>(R.id.detail_lyt_air)
        view.layoutParams.height = overScroll
        initializeComments()
    }
    private fun checkScrollOnTouch(v: View, event: MotionEvent) {
        // Zero means no start point yet. The first touch anchors tempY, and nothing here resets
        // it, so later moves are measured from that first touch. A rawY of exactly 0 leaves it
        // unset, and the next event anchors it instead.
        if (tempY == 0) {
            tempY = event.rawY.toInt()
        }
        lastY = event.rawY.toInt()

        Log.i("DetailFragment","checkScrollOnTouch() Y: $tempY , last Y: $lastY")

        // Raw screen pixels, in either direction. For example, a start of 400 and a current 455
        // gives 55 > 50, which triggers the check.
        if (abs(lastY-tempY) > 50) {
            Log.w("DetailFragment","checkCierreByScrollListener showCierreIfScroll() (Y:$lastY - oldY:$tempY) > 50 ? => checkCierre()")
            if (userScroll) {
                checkCierre(CierreApp.getStatusNav(context))
                // The touch listener is removed so this check fires at most once. The scroll
                // listener can still call checkCierre after a new userScroll.
                v.setOnTouchListener(null)
                userScroll = false
                Log.w("DetailFragment", "checkScrollOnTouch() userScroll == true, call: checkCierre(CierreApp.getStatusNav(context))")
            }
        }
    }

}
