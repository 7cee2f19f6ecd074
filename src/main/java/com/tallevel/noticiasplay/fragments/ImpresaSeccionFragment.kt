/*
 * Shows one section of the printed edition as a horizontally swiped pager of page images, with
 * ads, a multimedia button, sharing and analytics around it. The section comes in through
 * getInstance or loadSeccion, which stores it in the fragment and its view model. loadSeccion also
 * starts two XML downloads: one fills each page's articles and the other fills each page's
 * multimedia list. Page position lives in a companion-level pagePosition that every instance
 * shares. That value is a pager position while the fragment is resumed and a page index after
 * onPause; in landscape joined mode, onPause and onResume convert between the two. The page-change
 * callback drives the multimedia button, updates the activity's position and sends analytics hits,
 * while executeNavigation swaps whole sections and createDialog and shareDialog share one page.
 */
package com.tallevel.noticiasplay.fragments

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Parcelable
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.tallevel.grdroid.ads.ADListener
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.ads.Advertisement
import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.ads.BaseAdvertisement
import com.tallevel.grdroid.ads.CustomBaseWebViewClient
import com.tallevel.grdroid.cierre.paywall.CierreFragment
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.infostats.GRCxense
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.Downloader
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grshare.Share
import com.tallevel.noticiasplay.MyApplicationContext
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.GalleryActivity
import com.tallevel.noticiasplay.activities.ImpresaActivity
import com.tallevel.noticiasplay.adapters.ImpresaPdfPagerAdapter
import com.tallevel.noticiasplay.client.CustomWebViewClient
import com.tallevel.noticiasplay.objects.ImpresaArticulo
import com.tallevel.noticiasplay.objects.ImpresaMedia
import com.tallevel.noticiasplay.objects.ImpresaMediaDetalle
import com.tallevel.noticiasplay.objects.ImpresaPagina
import com.tallevel.noticiasplay.objects.ImpresaSeccion
import com.tallevel.noticiasplay.parser.ImpresaMMediaHandler
import com.tallevel.noticiasplay.parser.ImpresaMediaParser
import com.tallevel.noticiasplay.parser.PaginasEIContentHandler
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue_page.dialogs.PrintedMediaDialog
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue_page.dialogs.SelectPageDialog
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue_page.models.toPrintedMultimedia
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.NestedScrollableHost
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.videos.ui.ImplVideoPlayerActivity
import com.tallevel.noticiasplay.viewmodels.ImpresaSeccionFragmentViewModel
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Extends CierreFragment and supplies the closing and paywall hooks it overrides below:
 * checkLoaded, getCloseBehavior and trialContentId.
 */
class ImpresaSeccionFragment : CierreFragment() {
    private var viewPager: ViewPager2? = null
    /**
     * Index of the current section inside sections, moved by executeNavigation. It is 0 when the
     * section id is not found.
     */
    private var actualPos = 0
    /**
     * Ids of every section in the current publication, in navigation order, as returned by the
     * data manager for the current seccion.
     */
    private var sections = emptyArray<String>()
    private var seccion: ImpresaSeccion? = null
    private var impresaPdfPagerAdapter: ImpresaPdfPagerAdapter? = null
    /**
     * Set to true in onCreateView before the first loadSeccion. While true, ad callbacks skip
     * their overscroll and resize changes, and showFabPlay can reveal the button.
     */
    private var menuVisible = false
    /**
     * True only in landscape when the section itself reports joined pages. Each pager item then
     * shows two pages except the first, which shows one.
     */
    private var isPaginasUnidas = false

    private var cvPrintedDialog: ComposeView? = null

    internal lateinit var viewModel: ImpresaSeccionFragmentViewModel

    /**
     * Registered in onResume and unregistered in onPause, so page events only reach the fragment
     * while it is resumed.
     */
    private val pageListener: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // Last scroll state seen, kept so a drag that ends straight in idle can be told apart from
        // a drag that settles onto another page.
        var previousState: Int = 0

        override fun onPageSelected(position: Int) {
            // Stores the raw pager position in the shared companion field, not the page index.
            pagePosition = position
            val act = activity
            if (act is ImpresaActivity) {
                var hasMultimedia = false
                // Maps a pager position to the index of the first page it shows. In joined mode
                // position 0 is page 0 and position 3 is 1 + 2*2 = 5, so that spread shows pages 5
                // and 6. Otherwise the position is the page index.
                val realPos = when {
                    isPaginasUnidas && position == 0 -> 0
                    isPaginasUnidas && position > 0 -> 1 + (position - 1) * 2
                    else -> pagePosition
                }

                seccion!!.let { section ->
                    act.updateSectionPosition(section, realPos)
                    // The multimedia button is offered only when the page has at least one article
                    // and a non-empty multimedia list.
                    if (section.paginas[realPos].cantArticulos > 0 && !Utils.isNullorEmptyList(section.paginas[realPos].multimedia)) {
                        hasMultimedia = true
                    }
                    showFabPlay(hasMultimedia)

                    // The page number, section name, reformatted publication date and cover image
                    // url are packed into the grcd1–grcd4 query string that goes with the hit.
                    Utils.sendInfostats(
                        context,
                        "68",
                        "CMSEI_159_1",
                        section.paginas[realPos].infostatsFechapub,
                        section.isLibre(),
                        "grcd1=eipagina:${section.paginas[realPos].numPag}&grcd2=eiseccion:${section.nombre}&grcd3=eidate:${
                            Utilities.dateFormatter("yyyyMMdd", "yyyy-MM-dd hh:mm:ss", section.fechaPublicacion)
                        }&grcd4=eipdf:${section.urlImgPortada}"
                    )

                    // Sends a second hit for the page's canonical url, using the configured user
                    // and site group along with the group id resource.
                    GRCxense.sendCXenseHit(
                        Utils.getDataManager(requireContext()).getConfig(Config.CX_USERNAME),
                        "api&user&YOUR_CXENSE_KEY",
                        Utils.getDataManager(requireContext()).getConfig(Config.CX_SITEGROUP_ID),
                        section.paginas[realPos].urlCanonica,
                        Utilities.getReffpUser(activity),
                        getString(R.string.idgrupo)
                    )
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            // The cast requires the pager adapter to be an ImpresaPdfPagerAdapter. getTotal gives
            // the number of pager items that the edge checks compare against.
            val adapter = viewPager?.adapter as ImpresaPdfPagerAdapter
            val count = adapter.getTotal()
            Log.d(
                TAG,
                "Index:: $pagePosition | state:: $state | prevState:: $previousState"
            )
            // In ViewPager2 state 0 is idle and state 1 is dragging. A drag that goes straight
            // back to idle while on the first or last item means the user pulled past the edge
            // without changing page.
            if ((pagePosition >= count - 1 || pagePosition <= 0) &&
                (state == 0 && previousState == 1)
            ) {
                Log.d(
                    TAG,
                    "OVERSCROLL:: ${NestedScrollableHost.direction} Index:: $pagePosition | state:: $state | prevState:: $previousState"
                )
                when {
                    // Pulling left on the first item runs overscrollFirstPage on the main thread;
                    // pulling right on the last item runs overscrollLastPage. The direction comes
                    // from the static value recorded by NestedScrollableHost.
                    pagePosition == 0 && NestedScrollableHost.direction == NestedScrollableHost.SwipeDirection.LEFT -> CoroutineScope(
                        Dispatchers.Main
                    ).launch {
                        overscrollFirstPage(this@ImpresaSeccionFragment)
                    }

                    pagePosition >= count - 1 && NestedScrollableHost.direction == NestedScrollableHost.SwipeDirection.RIGHT -> CoroutineScope(
                        Dispatchers.Main
                    ).launch {
                        overscrollLastPage(this@ImpresaSeccionFragment)
                    }
                }
            }
            // Updated after the checks so that the next event compares against this one.
            previousState = state
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }
    }

    /**
     * Click handler for the multimedia button. It publishes the current page's multimedia to the
     * view model and asks the view model to show the dialog that the ComposeView in onCreateView
     * draws.
     */
    private val mediaButton = View.OnClickListener { _ ->
        view?.let {
            // Clamp to the last page when the stored position is beyond this section
            val realPos = pageIndexOf(pagePosition)
            // pageIndexOf can go past the section's last page, for example in joined mode or after
            // switching to a shorter section. It is clamped to size - 1 here.
            val pagePos = if (realPos < seccion!!.paginas.size)
                realPos
            else
                seccion!!.paginas.size - 1

            // A null page or null multimedia list gives an empty list, so the dialog can still
            // open with no items.
            viewModel.updateMultimedia(seccion?.paginas?.get(pagePos)?.multimedia?.map { it.toPrintedMultimedia() } ?: emptyList())
            viewModel.showMultimediaDialog()
        }
    }

    /**
     * Opens the multimedia item at position row of the current page, where row is the index the
     * user picked in PrintedMediaDialog. A row past the end of the list does nothing.
     */
    private fun loadMedia(row: Int) {
        val realPos = pageIndexOf(pagePosition)
        val pagePos = if (realPos < seccion!!.paginas.size)
            realPos
        else
            seccion!!.paginas.size - 1

        val pagMM = seccion?.paginas?.get(pagePos)?.multimedia
        if (pagMM != null && pagMM.size > row) {
            val infoM = pagMM[row]
            // The item's detail service url is the configured articles base, then the item's
            // tipowss, then "/", then the group id resource.
            val url = Utils.getDataManager(requireContext()).getConfig(Config.URL_WS_ARTICULOS) +
                infoM.tipowss + "/" + resources.getString(R.string.idgrupo)

            val media = ImpresaMediaDetalle()
            // ImpresaMediaParser fills media while the download runs, so media is only read inside
            // the async callback.
            val downloader = JsonDownloader().parser(
                ImpresaMediaParser(media)
            ) as Downloader<*>
            downloader.async(url, { _, _ ->
                val act = activity
                // The callback can arrive after the fragment has left its activity, so it does
                // nothing when activity is null.
                if (act != null) {
                    // Content type "2" opens the parsed video in the video player with the
                    // print-edition ad section. Content type "3" opens the gallery at its first
                    // image. Any other type does nothing.
                    if ("2".equals(media.tipoContenido, ignoreCase = true)) {
                        val video = media.video
                        if (video != null) {
                            val intent = Intent(act, ImplVideoPlayerActivity::class.java)
                            intent.putExtra("video", video as Parcelable)
                            intent.putExtra("sectionForAds", "edicionimpresa")
                            act.startActivity(intent)
                        }
                    } else if ("3".equals(media.tipoContenido, ignoreCase = true)) {
                        val galeria = media.galeria
                        if (galeria != null) {
                            GalleryActivity.open(act, galeria, 0, false, false)
                        }
                    }
                }
            })
        }
    }

    /**
     * Same mapping as in onPageSelected: in joined mode, pager position p > 0 maps to page 2p - 1,
     * for example 2 maps to 3. Otherwise the position passes through unchanged.
     */
    private fun pageIndexOf(position: Int): Int =
        if (isPaginasUnidas && position > 0) 1 + (position - 1) * 2 else position

    /**
     * Shows the button only if show is true, menuVisible is true, and the page at pagePosition
     * exists and has multimedia; every other case hides it. pagePosition is used directly as a
     * page index here, without pageIndexOf.
     */
    private fun showFabPlay(show: Boolean) {
        val mainView = view
        if (mainView != null) {
            if (seccion != null && !Utils.isNullorEmptyList(seccion?.paginas) &&
                pagePosition < seccion?.paginas?.size!! &&
                !Utils.isNullorEmptyList(seccion?.paginas?.get(pagePosition)?.multimedia) &&
                menuVisible
            ) {
                mainView.findViewById<View>(R.id.ImpresaPDF_fab_media).visibility = if (show) View.VISIBLE else View.GONE
            } else {
                mainView.findViewById<View>(R.id.ImpresaPDF_fab_media).visibility = View.GONE
            }
        }
    }

    /**
     * Fills R.id.ImpresaPdf_lyt_adContainer with an ad when the user's profile allows ads for code
     * 2 and the AdConfig for this section's nexus ids and AD_IMPRESA allows it for this placement.
     * adType 1 uses an AdvertisementNexus view; any other type loads a web Advertisement.
     */
    private fun downloadAdvertisement(view: View?) {
        if (!Utils.showAdsByUserProfile(activity, 2)) {
            Log.e(TAG, "Anuncios PerfilSuscriptor: NO Muestra anuncios!")
            return
        }
        if (view != null) {
            view.context ?: Log.e(TAG, "Anuncios Context: NULL")
            val context = view.context ?: return
            val gd = Utils.getDataManager(context)
            val dens = Screen.getDensidad(context)
            // The non-null assertion means the data manager must return a config for these
            // arguments, or this call throws.
            val adc = gd.getAdConfig(
                seccion!!.nexusIds, null,
                1, 0,
                Config.AD_IMPRESA
            )!!
            val adType = adc.adType
            Log.i(TAG, "AdType: $adType")
            val adAn = adType == 1

            if (adc.shouldShowAd(adc.getPlacement(context), adAn)) {
                val adView: ViewGroup = view.findViewById(R.id.ImpresaPdf_lyt_adContainer)

                // Shared close action for both ad kinds: it hides and empties the container,
                // resets the adapter's overscroll to 1, and saves the close time under AD_IMPRESA
                // in the data manager.
                val onCloseListener = View.OnClickListener { v ->
                    this@ImpresaSeccionFragment.view?.let { myView ->
                        val adView: ViewGroup =
                            myView.findViewById(R.id.ImpresaPdf_lyt_adContainer)
                        adView.visibility = View.GONE
                        adView.removeAllViews()
                        if (viewPager?.adapter is ImpresaPdfPagerAdapter) {
                            (viewPager?.adapter as ImpresaPdfPagerAdapter).setOverScroll(1)
                        }
                        //Save AdConfig Time Stamp
                        Utils.getDataManager(v.context).saveAdConfigTimestamp(
                            Config.AD_IMPRESA,
                            System.currentTimeMillis()
                        )
                    }
                }

                val nombre = seccion?.nombre ?: ""
                if (adAn) {
                    Log.i(TAG, "Ad AppNexus")
                    if (adc.hasPlacements()) {
                        val openEx = gd.getConfig(Config.AD_OPEN_EX_BROWSER)
                        Log.d(TAG, "EdicionImpresaFragment adc.adBrowseOut : " + adc.adBrowseOut + " | AD_OPEN_EX_BROWSER:" + openEx)
                        // Links open outside the app when either the global config value is "1" or
                        // this ad's adBrowseOut is 1.
                        adc.openExBrowser = ("1" == openEx || 1 == adc.adBrowseOut)
                        val nexus =
                            AdvertisementNexus.getInstance(view.context, adc)
                        val vi: View = nexus
                        nexus.setAdvertisementListener(object : AdvertisementNexus.AdvertisementListener {
                            override fun onAdLoaded(advertNexus: AdvertisementNexus) {
                                Log.i("AdvertisementNexus", "ImpresaSeccion onAdLoaded().")
                                // The adapter's overscroll is only set while menuVisible is false.
                                // It is the ad's height for the container's measured width, minus
                                // the close button overlap.
                                if (!menuVisible) {
                                    val adapter = viewPager?.adapter
                                    if (adapter is ImpresaPdfPagerAdapter && advertNexus != null) {
                                        val i = advertNexus.getAdHeight(adView.measuredWidth) -
                                            advertNexus.buttonOverlap
                                        adapter.setOverScroll(i)
                                    }
                                }
                            }

                            override fun onAdFailed() {
                                Log.e("AdvertisementNexus", "ImpresaSeccion onAdFailed()... Hide Advertisement View.")
                                adView.visibility = View.GONE
                            }
                        })
                        nexus.setCloseListener(onCloseListener)
                        // Any earlier Nexus ad in the container is destroyed before the new view
                        // is added. The container is sized to the ad's expected height first.
                        AdvertisementNexus.destroyNexus(adView)
                        adView.layoutParams.height =
                            nexus.getAdHeight(adView.measuredWidth)
                        adView.addView(vi)
                    }
                } else {
                    Log.i(TAG, "Ad legacy or Promo.")

                    var urlWs: CharSequence =
                        Utils.getDataManager(MyApplicationContext.myApplicationContext)
                        .getConfig(Config.URL_WS_LIGA_UNIVERSAL)

                    // An empty configured url falls back to the ligaUniversal string resource.
                    if (urlWs.isEmpty()) {
                        urlWs =
                            MyApplicationContext.myApplicationContext.getString(R.string.ligaUniversal)
                    }

                    val hostWs = urlWs.toString()
                    val urlArticulos = Utils.getDataManager(MyApplicationContext.myApplicationContext)
                        .getConfig(Config.URL_WS_ARTICULOS)

                    val siempreVisible = adc.isSiempreVisible

                    // Screen size in pixels is divided by density to give dp values, which
                    // processAdUrl puts into the ad url together with the section name.
                    val w = (Screen.getWidth(context) / dens).toInt()
                    val h = (Screen.getHeight(context) / dens).toInt()
                    val adurl =
                        Utils.processAdUrl(view.context, adc.url, w, h, nombre, null)

                    val ignoreDomains =
                        Utils.getDataManager(context).getConfig(Config.VAL_IGNORE_DOMAINS)
                    val adListener: ADListener = object : ADListener {
                        // On success the container is emptied, the ad view is detached from any
                        // old parent and then added. An always-visible ad is also centred in the
                        // container.
                        override fun onADSuccess(advert: BaseAdvertisement) {
                            val mV = this@ImpresaSeccionFragment.view
                            if (mV != null) {
                                val adView: RelativeLayout =
                                    mV.findViewById(R.id.ImpresaPdf_lyt_adContainer)
                                adView.removeAllViews()
                                val parent = advert.viewParent as ViewGroup?
                                if (parent != null) {
                                    parent.removeAllViews()
                                }
                                adView.addView(advert.view)

                                if (siempreVisible) {
                                    val params =
                                        (advert as Advertisement).layoutParams as RelativeLayout.LayoutParams
                                    params.addRule(RelativeLayout.CENTER_IN_PARENT)
                                }
                            }
                        }

                        // Runs when the ad's script reports its HTML size. It resizes only while
                        // the first child is an Advertisement and menuVisible is false.
                        override fun refreshView(advert: BaseAdvertisement) {
                            val mV = this@ImpresaSeccionFragment.view
                            if (mV != null) {
                                val adView: RelativeLayout =
                                    mV.findViewById(R.id.ImpresaPdf_lyt_adContainer)
                                if (adView.childCount > 0 && adView.getChildAt(0) is Advertisement) {
                                    if (!menuVisible) {
                                        val ad = adView.getChildAt(0) as Advertisement
                                        // htmlHeight is in dp and is converted to pixels. The
                                        // container gets an extra 12dp: at density 2.0 an HTML
                                        // height of 50 gives 100px of ad and a container of 100 +
                                        // 24 = 124px.
                                        val adHtmlHeight = (advert.htmlHeight * dens).toInt()
                                        val h1 = (12 * dens).toInt()
                                        val h2 = adHtmlHeight + h1
                                        if (adHtmlHeight > 0) {
                                            //Set LayoutParams script cargado.
                                            val layoutParams = (advert as Advertisement).layoutParams
                                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

                                            val w = (advert.htmlWidth * dens).toInt()
                                            ad.setDimens(w, adHtmlHeight)
                                            // Always-visible ads keep the fixed container height
                                            // set below at creation time. Other ads grow the
                                            // container now and pass the ad height to the adapter
                                            // as overscroll.
                                            if (!siempreVisible) {
                                                adView.layoutParams.height = h2
                                                adView.visibility = View.VISIBLE
                                                val adapter = viewPager?.adapter
                                                if (adapter is ImpresaPdfPagerAdapter) {
                                                    adapter.setOverScroll(
                                                        adHtmlHeight
                                                    )
                                                }
                                            }
                                        }
                                        adView.requestLayout()
                                    }
                                }
                            }
                        }
                    }
                    val client: CustomBaseWebViewClient =
                        CustomWebViewClient(
                            requireContext().applicationContext,
                            hostWs,
                            urlArticulos
                        )
                    val advert =
                        Advertisement.getInstance(
                            context, adurl, adc, adListener, ignoreDomains, false,
                            client
                        )
                    advert.setCloseListener(onCloseListener)
                    // An always-visible ad reserves its configured container height at once.
                    // Otherwise the container stays at height 0 until refreshView reports a real
                    // size.
                    if (siempreVisible) {
                        val h = adc.getAdContainerHeight(context)
                        adView.layoutParams.height = h
                        val adapter = viewPager?.adapter
                        if (adapter is ImpresaPdfPagerAdapter) {
                            adapter.setOverScroll(h)
                        }
                    } else {
                        //ContainerHeight 0 hasta que termine de cargar anuncio...
                        adView.layoutParams.height = 0
                    }
                    advert.layoutParams.height = 0
                }
                // Attaches the ad-type indicator to the container for both branches.
                AdConfig.attachIndicator(adc.adType, adView, adc)
            }
        }
    }

    /**
     * Downloads the section's article XML from URL_IMPRESA/fechaPublicacion/idSeccion.xml into a
     * temporary list of pages. It then copies each page's articles into seccion by page number and
     * saves them. pagePos is only passed on to the activity when the download ends.
     */
    private fun downloadNoticias(context: Context, idSeccion: String, pagePos: Int) {
        val url = Utils.getDataManager(context).getConfig(Config.URL_IMPRESA) +
            "/" + seccion!!.fechaPublicacion + "/" + idSeccion + ".xml"

        Log.i(TAG, "downloadNoticias() url : $url")

        val paginas: MutableList<ImpresaPagina> = ArrayList()

        Net.downloadXML(
            url,
            Xml.Encoding.UTF_8,
            PaginasEIContentHandler(paginas),
            object : DownloadListener {
                override fun onXMLReady(`in`: Boolean) {
                    // fillArticles matches by numPag, so the order of pages in the download does
                    // not matter.
                    fillArticles(paginas)
                    saveArticles(seccion!!.paginas)

                    val act = activity
                    if (act is ImpresaActivity && !Utilities.isNullorEmptyList(seccion!!.paginas)) {
                        act.updateSectionPosition(seccion!!, pagePos)
                    }
                }

                override fun onImagesReady() {
                }
            }
        )
    }

    /**
     * Does nothing for an empty list. Otherwise it saves on the IO dispatcher within the
     * fragment's lifecycle scope.
     */
    private fun saveArticles(secciones: List<ImpresaPagina>) {
        Log.d(TAG, "saveArticles()")
        if (!Utils.isNullorEmptyList(secciones)) {
            lifecycleScope.launch(Dispatchers.IO) {
                SaveArticlesTask(secciones).run()
            }
        }
    }

    /**
     * Each page of seccion gets the article list of the downloaded page with the same numPag, or
     * an empty list if there is none.
     */
    private fun fillArticles(paginas: List<ImpresaPagina>) {
        seccion?.paginas?.let { paginas2 ->
            for (i in paginas2.indices) {
                paginas2[i].articulos = getArticles(paginas, paginas2[i].numPag)
            }
        }
    }

    /**
     * Returns the first matching page's own list object, which can be null. An empty new list is
     * returned only when no page number matches.
     */
    private fun getArticles(paginas: List<ImpresaPagina>, numPag: Int): MutableList<ImpresaArticulo>? {
        val arts: MutableList<ImpresaArticulo> = ArrayList()
        for (i in paginas.indices) {
            if (numPag == paginas[i].numPag) {
                return paginas[i].articulos
            }
        }
        return arts
    }

    /**
     * Downloads the section's multimedia XML from the same base url as the articles, with an
     * "M.xml" suffix. It fills a map keyed by page number text, then attaches those lists to
     * paginas.
     */
    private fun downloadMedia(
        context: Context,
        idSeccion: String,
        paginas: List<ImpresaPagina>
    ) {
        val url = Utils.getDataManager(context).getConfig(Config.URL_IMPRESA) +
            "/" + seccion!!.fechaPublicacion + "/" + idSeccion + "M.xml"

        val medias = HashMap<String?, List<ImpresaMedia>?>()
        Net.downloadXML(
            url,
            Xml.Encoding.UTF_8,
            ImpresaMMediaHandler(medias),
            object : DownloadListener {
                override fun onXMLReady(`in`: Boolean) {
                    setMultimediaData(paginas, medias)
                    val mainView = view
                    // After the lists are attached, the button is shown and the activity refreshed
                    // only if the page at pagePosition now has multimedia.
                    if (mainView != null &&
                        seccion != null &&
                        !Utils.isNullorEmptyList(
                            seccion?.paginas
                        ) &&
                        seccion?.paginas?.size!! > pagePosition
                    ) {
                        if (!Utils.isNullorEmptyList(seccion?.paginas?.get(pagePosition)?.multimedia)) {
                            showFabPlay(true)
                            val act = activity
                            if (act is ImpresaActivity) {
                                act.updateSectionPosition(seccion!!, pagePosition)
                            }
                        }
                    }
                }

                override fun onImagesReady() {
                }
            }
        )
    }

    /**
     * Looks up each page by its numPag as a string key, for example page 7 uses "7". Pages with no
     * entry are set to null. Nothing is changed when the map is null or empty.
     */
    private fun setMultimediaData(
        paginas: List<ImpresaPagina>,
        medias: Map<String?, List<ImpresaMedia>?>?
    ) {
        if (!Utils.isNullorEmptyList(paginas) && medias != null && medias.isNotEmpty()) {
            for (i in paginas.indices) {
                paginas[i].multimedia = medias[paginas[i].numPag.toString()]?.toMutableList()
            }
        }
    }

    /**
     * Case-insensitive search of sections. An id that is not found also returns 0, which cannot be
     * told apart from the first section.
     */
    private fun findId(findId: String?): Int {
        for (i in sections.indices) {
            if (sections[i].equals(findId, ignoreCase = true)) {
                return i
            }
        }
        return 0
    }

    /**
     * Switches the fragment to newSeccion, or, when it is null, just rebinds the adapter and
     * replays analytics for the current section. When mainView is null the fragment's own view is
     * used, and if both are null only the analytics at the end run.
     */
    fun loadSeccion(mainView: View?, initialPage: Int, newSeccion: ImpresaSeccion?) {
        val view = mainView ?: view
        if (view != null) {
            if (newSeccion != null) {
                seccion = newSeccion
                viewModel.impresaSeccion = newSeccion

                // Section ids are refreshed for the new section's publication, using today's
                // edition or the archive as EdicionImpresaFragment reports.
                sections = Utils.getDataManager(view.context).getSeccionesIds(
                    newSeccion.idPublicacion,
                    EdicionImpresaFragment.isToday()
                )
                actualPos = findId(newSeccion.id)

                // Both downloads start before the pager shows the section and finish
                // asynchronously. Articles and multimedia are filled in later through their
                // callbacks.
                downloadNoticias(view.context, newSeccion.id.toString(), initialPage)
                downloadMedia(view.context, newSeccion.id.toString(), newSeccion.paginas)

                // Decided per section: joined pages need landscape orientation and the section's
                // own flag.
                isPaginasUnidas = Screen.isLandscape(view.context) && newSeccion.isPaginasUnidas()

                if (activity is ImpresaActivity) {
                    val act = activity as ImpresaActivity?
                    act?.updateSectionPosition(newSeccion, initialPage)
                }
            }

            if (viewPager != null) {
                // The adapter is set again before updateSection so the pager redraws with the new
                // section. setCurrentItem without animation then jumps to initialPage.
                viewPager?.adapter = impresaPdfPagerAdapter
                impresaPdfPagerAdapter?.updateSection(
                    requireContext(),
                    seccion
                )
                viewPager?.setCurrentItem(initialPage, false)
            }

            if (seccion != null) {
                val finalSectionName =
                    seccion?.nombre
                // The section name snackbar waits Utils.WAIT_DEFAULT milliseconds. It is skipped
                // if by then the fragment has no view or is no longer in an ImpresaActivity.
                CoroutineScope(Dispatchers.Main).launch {
                    delay(Utils.WAIT_DEFAULT.toLong())
                    val act = activity
                    val fragmentView = this@ImpresaSeccionFragment.view
                    if (act is ImpresaActivity && fragmentView != null) {
                        act.showSnackbar(Utilities.asUpperCaseFirstChar(finalSectionName!!), Snackbar.LENGTH_LONG, true)
                    }
                }
            }
        }

        seccion?.let {
            // The page number in the hit is initialPage + 1, so page index 0 is reported as page
            // 1.
            Utils.sendInfostats(context, "68", "CMSEI_159_1", null, it.isLibre(),
                "grcd1=eipagina:${initialPage + 1}&grcd2=eiseccion:${it.nombre}&grcd3=eidate:${
                    Utilities.dateFormatter("yyyyMMdd", "yyyy-MM-dd hh:mm:ss", it.fechaPublicacion)
                }&grcd4=eipdf:${it.urlImgPortada}"
            )

            GRCxense.sendCXenseHit(
                Utils.getDataManager(requireContext())
                    .getConfig(Config.CX_USERNAME),
                "api&user&YOUR_CXENSE_KEY",
                Utils.getDataManager(requireContext())
                    .getConfig(Config.CX_SITEGROUP_ID),
                it.urlCanonica,
                Utilities.getReffpUser(activity),
                getString(R.string.idgrupo)
            )

            if (it.paginas.isNotEmpty()) {
                // initialPage is clamped to the last page, so an index of 10 in a 6-page section
                // reports page 5's url.
                GRCxense.sendCXenseHit(
                    Utils.getDataManager(requireContext())
                        .getConfig(Config.CX_USERNAME),
                    "api&user&YOUR_CXENSE_KEY",
                    Utils.getDataManager(requireContext())
                        .getConfig(Config.CX_SITEGROUP_ID),
                    it.paginas[initialPage.coerceAtMost(it.paginas.size - 1)].urlCanonica,
                    Utilities.getReffpUser(activity),
                    getString(R.string.idgrupo)
                )
            }
        }
    }

    /**
     * Uses reflection on ViewPager2's and RecyclerView's private fields, so it depends on those
     * field names existing at runtime. It multiplies the touch slop by four, so a horizontal drag
     * must travel four times farther before paging starts.
     */
    private fun reduceDragSensitivity(viewPager: ViewPager2) {
        // find the internal RecyclerView
        val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
        recyclerViewField.isAccessible = true
        val recyclerView = recyclerViewField[viewPager] as RecyclerView

        // touch slop is "the distance moved before a drag begins"
        val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
        touchSlopField.isAccessible = true
        val touchSlop = touchSlopField[recyclerView] as Int

        // increase touch slop to make it harder to initiate a drag
        touchSlopField[recyclerView] = touchSlop * 4
    }

    /**
     * Shows the ad container and starts a fresh ad load, or hides the container. The multimedia
     * button is set to the opposite of the ad.
     */
    fun showAd(show: Boolean) {
        val mainView = view
        if (mainView != null) {
            showFabPlay(!show)
            val adContainer: RelativeLayout =
                mainView.findViewById(R.id.ImpresaPdf_lyt_adContainer)
            adContainer.visibility = if (show) View.VISIBLE else View.GONE
            if (show) {
                downloadAdvertisement(mainView)
            }
        }
    }

    private fun initViewModel() {
        // The factory receives the section set by getInstance. On a re-created fragment that value
        // is null, and onCreateView reads the section back from the view model instead.
        viewModel = ViewModelProvider(this, ImpresaSeccionFragmentViewModel.Factory(seccion))
            .get(ImpresaSeccionFragmentViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_ei_pdf, container, false)
        initViewModel()
        viewPager = view.findViewById(R.id.ImpresaPdf_cvp_main)
        // The view model's section takes priority over the field, because the ViewModelProvider
        // keeps it when the fragment is re-created.
        seccion = viewModel.impresaSeccion
        impresaPdfPagerAdapter = ImpresaPdfPagerAdapter(this, view.context, seccion)

        viewPager?.run {
            // Pager state is not saved. Position is restored from the shared pagePosition in
            // onResume instead.
            isSaveEnabled = false
            offscreenPageLimit = 2
            adapter = impresaPdfPagerAdapter
        }

        createWebviewCierre(view, true)
        menuVisible = true

        // Opens the shared pagePosition, which after onPause holds a page index, not a pager
        // position.
        loadSeccion(view, pagePosition, seccion)

        // reduceDragSensitivity runs after the adapter is set, on the pager's internal
        // RecyclerView.
        if (viewPager != null) {
            reduceDragSensitivity(viewPager!!)
        }

        val fabButton = view.findViewById<FloatingActionButton>(R.id.ImpresaPDF_fab_media)
        val drawable = fabButton.drawable
        // The button icon is tinted with the accent colour and its background is set to black.
        drawable.colorFilter = PorterDuffColorFilter(
            ResourcesCompat.getColor(
                resources,
                R.color.colorAccent, null
            ), PorterDuff.Mode.SRC_IN
        )
        fabButton.setImageDrawable(drawable)
        fabButton.backgroundTintList = ColorStateList.valueOf(
            ResourcesCompat.getColor(
                resources,
                R.color.black, null
            )
        )
        fabButton.setOnClickListener(mediaButton)

        // Marks the view as ready for the CierreFragment base class, which checks it through
        // loaded.
        this.loaded = true

        cvPrintedDialog = view.findViewById(R.id.cv_printed_dialog)
        // Both dialogs are drawn from the view model's state. Each one is shown while its flag is
        // set and closed by clearing the flag.
        cvPrintedDialog?.setContent {
            val state by viewModel.state.collectAsStateWithLifecycle()

            val coroutineScope = rememberCoroutineScope()

            if (state.showMultimediaDialog) {
                PrintedMediaDialog(
                    multimedia = state.multimedia,
                    onClickItem = { i ->
                        loadMedia(i)
                        viewModel.hideMultimediaDialog()
                    },
                    onDismiss = {
                        viewModel.hideMultimediaDialog()
                    }
                )
            }

            if (state.showSelectPageDialog) {
                // leftPage and rightPage are 1-based page numbers, so 1 is subtracted to get the
                // index that shareDialog expects.
                SelectPageDialog(
                    leftText = stringResource(R.string.page) + " " + state.leftPage,
                    rightText = stringResource(R.string.page) + " " + state.rightPage,
                    onLeftPageClick = {
                        shareDialog(state.leftPage - 1, ShareCompleteListener(coroutineScope, this))
                        viewModel.hideSelectPageDialog()
                    },
                    onRightPageClick = {
                        shareDialog(state.rightPage - 1, ShareCompleteListener(coroutineScope, this))
                        viewModel.hideSelectPageDialog()
                    },
                    onBothPagesClick = {
                        coroutineScope.launch {
                            // Sharing both pages is handled by selectPageSuspend, launched in the
                            // composition's scope.
                            selectPageSuspend(this@ImpresaSeccionFragment)
                        }
                        viewModel.hideSelectPageDialog()
                    }
                )
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pushes the ad container up by the navigation bar's bottom inset. It also moves the
        // button away from a right-side navigation bar, plus its standard margin.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
            val systemBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())

            val adContainer: RelativeLayout? = v.findViewById(R.id.ImpresaPdf_lyt_adContainer)
            if (adContainer != null) {
                val params = adContainer.layoutParams as RelativeLayout.LayoutParams
                params.bottomMargin = systemBarInsets.bottom
                adContainer.layoutParams = params
            }
            val fabButton = view.findViewById<FloatingActionButton?>(R.id.ImpresaPDF_fab_media)
            if (fabButton != null) {
                val params = fabButton.layoutParams as RelativeLayout.LayoutParams
                params.rightMargin = systemBarInsets.right + resources.getDimensionPixelSize(R.dimen.floating_button_margin)
                fabButton.layoutParams = params
            }

            windowInsets
        }
    }

    override fun onResume() {
        // Converts the page index saved by onPause back into a pager position. Page 5 gives 1 + 2
        // = 3, page 4 gives 0 + 2 = 2, and page 0 stays 0.
        if (isPaginasUnidas) {
            pagePosition = (pagePosition % 2) + (pagePosition / 2)
        }

        viewPager?.setCurrentItem(pagePosition, false)
        if (viewPager != null) {
            viewPager!!.registerOnPageChangeCallback(pageListener)
        }

        val act = activity
        if (act is ImpresaActivity) {
            // showFabPlay still checks menuVisible and the current page's multimedia itself, so
            // calling it with true can still hide the button.
            if (menuVisible) {
                showFabPlay(true)
            }
            if (seccion != null && !Utils.isNullorEmptyList(seccion?.paginas)) {
                act.updateSectionPosition(seccion!!, pagePosition)
            }
        }
        super.onResume()
    }

    override fun onPause() {
        if (viewPager != null) {
            // Stores the pager position and, in joined mode, the first page of that spread:
            // position 3 gives 5, and position 0 gives -1, clamped to 0.
            pagePosition = viewPager!!.currentItem
            if (isPaginasUnidas) {
                pagePosition = (pagePosition * 2 - 1).coerceAtLeast(0)
                // The view model is only updated in joined mode.
                viewModel.pagePosition = pagePosition
            }
            viewPager!!.unregisterOnPageChangeCallback(pageListener)
        }
        super.onPause()
    }

    override fun onDestroyView() {
        val mainView = view
        if (mainView != null) {
            val v =
                mainView.findViewById<ViewGroup>(R.id.ImpresaPdf_lyt_adContainer)
            // Destroys any Nexus ad in the container before the view goes away. The pager, adapter
            // and field references are then cleared so the adapter is not reused after the view is
            // gone.
            AdvertisementNexus.destroyNexus(v)
        }
        viewPager?.adapter = null
        viewPager = null
        impresaPdfPagerAdapter = null
        super.onDestroyView()
    }

    /**
     * Type 0 opens the previous section at its last page and type 1 the next section at its first
     * page. It returns false only at either end of sections. A next section with
     * browsingBehaviorToShow 1, or any other type, loads nothing but still returns true.
     */
    fun executeNavigation(type: Int): Boolean {
        val mainView = view
        if (mainView != null) {
            var nextSection: ImpresaSeccion? = null
            var pagePos = 0
            var loadNext = true
            when (type) {
                0 -> {
                    if (actualPos == 0) {
                        return false
                    }
                    // actualPos changes before the section is read, so a null result from
                    // getSeccionEI leaves the index moved while no section is loaded.
                    actualPos--
                    nextSection = Utils.getDataManager(mainView.context)
                        .getSeccionEI(sections[actualPos], EdicionImpresaFragment.isToday())
                    if (!Utils.isNullorEmptyList(nextSection?.paginas)) {
                        pagePos = nextSection?.paginas?.size!! - 1
                    }
                }

                1 -> {
                    if (seccion?.browsingBehaviorToShow == 1) {
                        loadNext = false
                    } else {
                        if (actualPos == sections.size - 1) {
                            return false
                        }
                        actualPos++
                        nextSection = Utils.getDataManager(mainView.context)
                            .getSeccionEI(sections[actualPos], EdicionImpresaFragment.isToday())
                    }
                }
            }
            if (nextSection != null && loadNext) {
                loadSeccion(mainView, pagePos, nextSection)
            }
        }
        return true
    }

    /**
     * Always reports the content as loaded to the base class.
     */
    override val checkLoaded: Boolean
        get() = true

    override fun getCloseBehavior(): CloseBehavior {
        val sectionName = seccion?.nombre
        // Registered users are checked against the section's free-for-registered flag, and
        // everyone else against its plain free flag. A missing section counts as not free.
        val isFree = if (CloseBehavior.isRegistered(context)) {
            seccion?.isLibreReg() == true
        } else {
            seccion?.isLibre() == true
        }
        return CloseBehavior.build(1)
            .sectionExperience(sectionName, isFree)
            .notifyActivity("ImpresaActivity", sectionName)
    }

    override fun trialContentId(): String {
        // The content id is "EI:" followed by the section name, and the literal "null" when there
        // is no section.
        return "EI:${seccion?.nombre}"
    }

    /**
     * Chooses which page to share from the pager position and the adapter's isDoble flag. Any
     * exception is logged and no share happens.
     */
    fun createDialog(callback: Share.OnCompleteShare?) {
        try {
            if (
                ImpresaPdfPagerAdapter.isDoble &&
                viewPager?.currentItem == (seccion?.paginas?.size?.div(2))
            ) {
                shareDialog(pagePosition * 2 - 1, callback)
            } else if (!ImpresaPdfPagerAdapter.isDoble || viewPager?.currentItem == 0) {
                // Single-page mode, or the first item in double mode, shares pagePosition
                // directly.
                shareDialog(pagePosition, callback)
            } else {
                // Any other double spread asks the user to pick a page: the view model gets
                // pagePosition * 2, for example 6 for position 3, and the select-page dialog
                // opens.
                viewModel.updatePages(pagePosition * 2)
                viewModel.showSelectPageDialog()
            }
        } catch (e: Exception) {
            Log.e(TAG, "createDialog() " + e.message + " ")
        }
    }

    internal fun shareDialog(i: Int, callback: Share.OnCompleteShare?) {
        val args = Bundle()
        // A negative index, such as -1 from 0 * 2 - 1, is clamped to the first page. The page's
        // tipoWss goes into the share arguments.
        val index = if (i < 0) 0 else i
        val tipoWss = seccion?.paginas?.get(index)?.tipoWss

        args.putString("SHARE_TIPOWSS", tipoWss)

        val shareConfigs = Utils.getShareConfigs(requireContext())

        Share.getInstance(
            shareConfigs,
            Utils.getShareKeys(requireContext())
        ).share(requireActivity(), args, 6, null, null, callback)
    }

    companion object {

        const val TAG = "ImpresaSeccionFragment"

        /**
         * Shared by every instance of this fragment and kept for as long as the process lives.
         * Each fragment reads and writes the same value.
         */
        private var pagePosition = 0

        /**
         * Sets the section on the new fragment before it has a view. onCreateView passes it to the
         * view model factory.
         */
        fun getInstance(seccion: ImpresaSeccion?): ImpresaSeccionFragment {
            return ImpresaSeccionFragment().apply {
                this.seccion = seccion
            }
        }

        fun setPagePosition(pagePosition: Int) {
            // Negative values keep the stored position unchanged. The argument, negative or not,
            // is still forwarded to EdicionImpresaFragment.
            Companion.pagePosition = if (pagePosition >= 0) pagePosition else Companion.pagePosition
            EdicionImpresaFragment.setPageSelected(pagePosition)
        }
    }
}
