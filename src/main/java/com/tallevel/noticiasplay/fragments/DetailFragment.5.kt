package com.tallevel.noticiasplay.fragments

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallevel.grdroid.cierre.paywall.CierreFragment
import com.tallevel.grdroid.infostats.InfoStatsPersonalize
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grdroid.widgets_personalize.PersonalizeApi
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.DetailActivity
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.adapters.RelacionadosAdapter
import com.tallevel.noticiasplay.adapters.RielAdapter
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloOpinion
import com.tallevel.noticiasplay.objects.ArticuloRel
import com.tallevel.noticiasplay.objects.ArticuloRiel
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.noticiasplay.utilities.Utils

class DetailFragment : CierreFragment(), View.OnClickListener, DownloadListener {

    companion object {
        private const val TAG: String = "DetailFragment"
    }

    private var article: ArticuloBase? = null
    private var depthLevel = 0

    private var maxDepthReached = false
    private var personalizeApi: PersonalizeApi? = null
    private var infoStatsPersonalize: InfoStatsPersonalize? = null
    private var idPortada: Int = 0
    private var isLandscape: Boolean = false
    private var isTablet: Boolean = false
    private var scrMinSide: Int = 0

    private var numRelatedVisible: Double = 0.0
    private var maxWidth = 0
    private val onItemClickListener: RielAdapter.OnItemClickListener


    private fun buildRiel(inflater: LayoutInflater, container: ViewGroup?, extras: List<ArticuloBase>?): View {
        // Item width in px is the shorter screen side divided by how many items should show at
        // once. For example, 1080 / 2.5 = 432 px wide and 345 px high.
        val size = (scrMinSide / numRelatedVisible).toInt()

        val mainFrame: View = inflater.inflate(R.layout.layout_article_extras, container, false) as RelativeLayout

        // extras must be non-null and non-empty, because extras[0] is read below.
        val unique = extras!!.size == 1
        val isUniqueandLandscape = unique && (isLandscape || isTablet)

        val recycler: RecyclerView = mainFrame.findViewById(R.id.recycler_extras)

        val adapter = RielAdapter(size, inflater.context, extras.toMutableList(), false, idPortada, onItemClickListener)
        recycler.layoutManager = LinearLayoutManager(inflater.context, RecyclerView.HORIZONTAL, false)
        // A single item keeps its own width, while several items fill the row so it can scroll.
        recycler.layoutParams.width = if (unique) size else ViewGroup.LayoutParams.MATCH_PARENT
        recycler.layoutParams.height = (size * 0.8).toInt()
        recycler.adapter = adapter

        val extraSummaryTextView: TextView = mainFrame.findViewById(R.id.txt_detail_extra_summary)
        val summaryText: String? = extras[0].resumen

        if (Utilities.isNullorEmpty(summaryText)) {
            extraSummaryTextView.visibility = View.GONE
        } else {
            // The summary shows only for a single extra in landscape or on a tablet. Otherwise it
            // stays visible but collapsed to zero width with no text.
            extraSummaryTextView.layoutParams.width = if (!isUniqueandLandscape) 0 else size
            extraSummaryTextView.text = if (!isUniqueandLandscape) "" else summaryText
        }

        return mainFrame
    }

    private fun buildWebView(ctx: Context, script: String?, dominio: String?): WebView {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        val webView = WebView(ctx)
        webView.webChromeClient = WebChromeClient()
        val webSettings: WebSettings = webView.settings
        webView.settings.domStorageEnabled = true
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true

        val screenHeight = Screen.getHeight(ctx)
        val screenWidth = Screen.getWidth(ctx)
        // Width is 95% of the shorter screen side, capped at 600dp. At 1080x1920 px and density 3
        // this gives 1026 px (cap 1800). At 1600x2560 px and density 2 it gives 1200 px (1520 is
        // capped).
        var min = (Math.min(screenWidth, screenHeight) * 0.95).toInt()
        val maxScrSize = (600 * Screen.getDensidad(ctx)).toInt()

        if (min > maxScrSize) {
            min = maxScrSize
        }
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        layoutParams.width = min
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The top margin is 20 raw pixels, not dp.
        layoutParams.setMargins(0, 20, 0, 0)

        webView.layoutParams = layoutParams
        webView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.detail_grey))

        webView.tag = dominio

        // Fixed at 100 so the system font scale does not enlarge the embedded page.
        webSettings.textZoom = 100
        webView.webViewClient = DetailWebViewClient(script, webView, this, ctx)

        val dbManager = Utils.getDataManager(ctx)
        val enableWrapper = Utilities.coarseInt(
                dbManager.getConfig(Config.ENABLE_WRAPPER_INCLUDES), 0) != 0

        // With a domain, the HTML loads with that domain as its base URL, so relative links and
        // cookies resolve against it. Without one, the page has no base URL.
        if (!Utilities.isNullorEmpty(dominio)) {
            if (!enableWrapper) {
                Log.w(TAG, "buildWebView() with domain ENABLE_WRAPPER_INCLUDES is disabled, " +
                        "loading script as usual")
                // Whenever the wrapper is off or returns empty HTML, the raw script is loaded
                // instead, so script must be non-null on those paths.
                webView.loadDataWithBaseURL(dominio, script!!, "text/html", "UTF-8", null)
            } else {
                val finalHtmlCode = Utils.getWrapperHtmlCode(ctx, script)
                if (!Utilities.isNullorEmpty(finalHtmlCode)) {
                    Log.i(TAG, "buildWebView() with domain finalHtmlCode")
                    webView.loadDataWithBaseURL(dominio, finalHtmlCode, "text/html",
                        "UTF-8", null)
                } else {
                    Log.e(TAG, "buildWebView() with domain finalHtmlCode is null or empty, " +
                            "loading script as usual")
                    webView.loadDataWithBaseURL(dominio, script!!, "text/html",
                        "UTF-8", null)
                }
            }
        } else if (!enableWrapper) {
            Log.w(TAG, "ENABLE_WRAPPER_INCLUDES is disabled, loading script as usual")
            // Base64 encoding keeps characters such as '#' and '%' in the raw HTML from being read
            // as URL syntax by loadData. toByteArray() encodes as UTF-8.
            webView.loadData(Base64.encodeToString(script!!.toByteArray(), Base64.NO_PADDING),
                    "text/html", "base64")
        } else {
            val finalHtmlCode = Utils.getWrapperHtmlCode(ctx, script)
            if (!Utilities.isNullorEmpty(finalHtmlCode)) {
                Log.i(TAG, "buildWebView() finalHtmlCode")
                webView.loadDataWithBaseURL(null, finalHtmlCode, "text/html",
                    "UTF-8", null)
            } else {
                Log.e(TAG, "buildWebView() finalHtmlCode is null or empty, loading script as usual")
                webView.loadData(Base64.encodeToString(script!!.toByteArray(), Base64.NO_PADDING),
                        "text/html", "base64")
            }
        }

        return webView
    }

    private fun buildText(context: Context, text: String?): TextView {
        val myTextView = TextView(context)
        val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        myTextView.layoutParams = layoutParams
        myTextView.setTextColor(ContextCompat.getColor(context, R.color.detail_txt_primary))
        myTextView.maxWidth = maxWidth
        text?.let {
            val art = article
            // Opinion articles, text with highlighter markup and tipo 8 articles use the flagged
            // HTML mode. When text is null the view stays empty but keeps its styling and size.
            if (art is ArticuloOpinion) {
                setTextAsHtml(myTextView, text, true)
            } else if (text.contains("highlighter\">")) {
                setTextAsHtml(myTextView, text, true)
            } else {
                if (art != null && art.tipo == 8) {
                    setTextAsHtml(myTextView, text, true)
                } else {
                    setTextAsHtml(myTextView, text)
                }
            }
        }

        myTextView.isClickable = true
        // Links inside the HTML text respond to taps only with this movement method.
        myTextView.movementMethod = LinkMovementMethod.getInstance()
        setTextSizeDp(myTextView, Prefs.getFontSize(context))

        return myTextView
    }

    private fun openPortadaOpinion() {
        val art = articulo
        val act = activity
        if (act != null) {
            // Back is pressed first, using the activity captured before it. The opinion cover is
            // then opened only when main_frame does not already hold a PortadaOpinionFragment.
            requireActivity().onBackPressed()
            val f = act.supportFragmentManager.findFragmentById(R.id.main_frame)
            if (f !is PortadaOpinionFragment) {
                val ctx = requireContext()
                MainActivity.Intents.openPortadaOpinion(ctx, idPortada, (art as ArticuloOpinion?)!!.feedUrl)
            }
        }
    }

    /**
     * @param cxenseWidget El id del widget cxense
     * @param cannonicalUrl La URL canónica del widget cxense
     * @param libre Bandera libre para el adaptador
     * @param libreReg Bandera libreReg para el adaptador
     */
    private fun addRielCxense(rootView: View, cxenseWidget: String?, cannonicalUrl: String?, libre: Int, libreReg: Int) {
        // The riel is skipped past the maximum depth or when either the widget id or the canonical
        // URL is empty.
        if (maxDepthReached || Utilities.isNullorEmpty(cxenseWidget) || Utilities.isNullorEmpty(cannonicalUrl)) return
        val height = Utils.dpToPx(250.0, rootView.context)
        // Height is 250dp and width is height / 0.66. At density 2 this is 500 px high and 757 px
        // wide.
        val width = (height / 0.66).toInt()
        val mInflater = LayoutInflater.from(rootView.context)
        val containerRiel = rootView.findViewById<LinearLayout>(R.id.container_riel)
        val rootRiel = mInflater.inflate(R.layout.riel_cxense, containerRiel, false) as ViewGroup
        rootRiel.layoutParams.height = height
        val recyclerView: RecyclerView = rootRiel.findViewById(R.id.rv_item)
        val item = ArticuloRiel()
        item.widgetId = cxenseWidget
        item.cannonicalUrl = cannonicalUrl
        val adapter = RielAdapter(containerRiel, item, width, onItemClickListener,
            item.grVideo, personalizeApi, infoStatsPersonalize, libre, libreReg)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(rootView.context, RecyclerView.HORIZONTAL, false)
        containerRiel.addView(rootRiel)
    }

    /**
     * Agrega un riel de artículos relacionados al contenedor
     * @param rootView View base sobre al que se anexara el riel
     * @param title Titulo del riel
     * @param personalizeIds Artículos relacionados a mostrar
     * @param color Color usado como fondo del riel
     * @param viewType Flag que indica si se usara vista light o dark
     */
    private fun addRiel(rootView: View, title: String?, plecaTitle: String?, plecaImg: String?, personalizeIds: Array<ArticuloRel>?, color: Int, viewType: Int, isSponseod: Boolean = false) {
        // No riel is added past the maximum depth or when there are no related articles.
        if (personalizeIds == null || maxDepthReached) return
        Utils.dpToPx(300.0, rootView.context)

        val containerRiel = rootView.findViewById<LinearLayout>(R.id.container_riel)
        val rootRiel = LayoutInflater.from(rootView.context).inflate(R.layout.riel_relacionados, containerRiel, false)
        val titleText = rootRiel.findViewById<TextView>(R.id.txt_riel_title)
        titleText.text = title ?: ""
        // Only a null title hides the view, so an empty title still takes space. The same holds
        // for the pleca below.
        titleText.visibility = if (title != null) View.VISIBLE else View.GONE
        val plecaText = rootRiel.findViewById<TextView>(R.id.txt_riel_pleca)
        plecaText.text = plecaTitle ?: ""
        plecaText.visibility = if (plecaTitle != null) View.VISIBLE else View.GONE
        // viewType 1 is the dark variant and needs white pleca text.
        if (viewType == 1) {
            plecaText.setTextColor(ContextCompat.getColor(rootView.context, R.color.white))
        }

        // A color of 0 keeps the background defined in the layout.
        if (color != 0) {
            // Se ajusta el color del fondo al ``color`` recibido
            plecaText.setBackgroundColor(color)
            rootRiel.setBackgroundColor(color)
        }
        val adapter = RelacionadosAdapter(ArrayList(personalizeIds.toList()), (scrMinSide / numRelatedVisible).toInt(), viewType, plecaTitle, plecaImg, isSponseod) { ctx, articles, item, origin ->
            val act = activity
            if (act is DetailActivity) {
                // An index equal to the list size means the tap fell past the last article, so the
                // opinion cover opens. Any other index opens the article on top at the current
                // depth. Taps do nothing outside DetailActivity.
                if (articles?.size == item) {
                    openPortadaOpinion()
                } else {
                    act.openOnTop(articles, item, origin, depthLevel)
                }
            }
        }
        val recyclerView: RecyclerView = rootRiel.findViewById(R.id.rv_relacionados)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(rootView.context, RecyclerView.HORIZONTAL, false)
        recyclerView.setHasFixedSize(true)

        containerRiel.addView(rootRiel)
    }
}
