package com.tallevel.noticiasplay.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.tallevel.grdroid.ads.ADListener
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.ads.Advertisement
import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.ads.BaseAdvertisement
import com.tallevel.grdroid.cierre.paywall.CierreFragment
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.objects.Indexable
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.adapters.PrimePagerAdapter
import com.tallevel.noticiasplay.adapters.SimpleThumbAdapter
import com.tallevel.noticiasplay.client.CustomWebViewClient
import com.tallevel.noticiasplay.objects.Articulo
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloOpinion
import com.tallevel.noticiasplay.objects.MediaElement
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.IncludesComparator
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.views.CustomCoordinatorLayout
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap

class DetailFragment : CierreFragment(), View.OnClickListener, DownloadListener {
 internal var adPaddingBottom = 0
 internal var adPaddingTop = 0
 private var ccl: CustomCoordinatorLayout? = null
 private var index = 0
 private var ipListener: PrimePagerAdapter.ImagePagerListener? = null
 private var isLandscape = false
 private var mainMarginSize = 0
 internal var nombreSeccion: String? = null
 private var pagerImagePosition = 0
 private var primeChevronVisible = false
 private var primeRielVisible = false
 private lateinit var recyclerPrime: RecyclerView
 private var scrMinSide = 0
 private var titleProportion = 0
 private lateinit var txtCountPrime: TextView

 /**
  * Fills the image pager, the thumbnail rail and the "n/total" counter from the article's prime
  * list. With no list it collapses the block to action-bar height.
  */
 private fun setupPrime(mainView: View, articulo: ArticuloBase) {
  val context = mainView.context
  val lstPrime: List<*>?
  lstPrime = when (articulo) {
   is Articulo -> {
    (articulo as Articulo).prime
   }
   is ArticuloOpinion -> {
    (articulo as ArticuloOpinion).prime
   }
   else -> {
    null
   }
  }
  txtCountPrime = mainView.findViewById(R.id.prime_txt_count)
  recyclerPrime = mainView.findViewById(R.id.prime_recycler)
  val pager = mainView.findViewById<ViewPager2>(R.id.prime_pager)
  val mainContainer: ViewGroup? = mainView.findViewById(R.id.prime_main_container)
  val imageContainer: ViewGroup = mainView.findViewById(R.id.prime_image_container)
  val thumbContainer: ViewGroup = mainView.findViewById(R.id.prime_thumb_container)
  // Images never exceed the short screen side or the height left below the title. For example, a
  // 1080x1920 screen with titleProportion 400 gives maxHeight 1520 and maxWidth 1080.
  val maxHeight = Screen.getHeight(context) - titleProportion
  var maxWidth = Math.min(Screen.getWidth(context), Screen.getHeight(context))
  if (maxWidth > maxHeight) {
   maxWidth = maxHeight
  }
  var imageHeight: Int
  var scrMaxSide = maxWidth
  if (isLandscape) {
   scrMaxSide = Screen.getWidth(context)
  }
  if (!Utilities.isNullorEmptyList(lstPrime)) {
   var imageVertical: Boolean
   imageVertical = (lstPrime!![0] as MediaElement).isImgVertical
   if (articulo is ArticuloOpinion) {
    mainView.findViewById<View>(R.id.view_prime).visibility = View.VISIBLE
   }
   // The thumb width is the short side over 2.5, and the height is 0.66 of that. A short side of
   // 1080 gives 432x285.
   val widthThumb = (scrMinSide / 2.5).toInt()
   val heightThumb = (widthThumb * 0.66f).toInt()
   val margin = (4 * Screen.getDensidad(context)).toInt()
   // Arrows and the counter need at least two images. The rail needs at least three.
   primeChevronVisible = lstPrime.size > 1
   primeRielVisible = lstPrime.size >= 3
   txtCountPrime.text = "1/" + lstPrime.size
   // In landscape the thumbnail rail sits beside the image
   if (primeRielVisible && isLandscape) {
    scrMaxSide -= widthThumb + margin
   }
   imageHeight = maxWidth
   // Vertical images take the full free height. In portrait, a visible rail under the image takes
   // away one thumb height.
   if (imageVertical) {
    imageHeight = maxHeight
    if (primeRielVisible && !isLandscape) {
     imageHeight -= heightThumb
    }
   }
   imageContainer.layoutParams.width = if (isLandscape && !primeRielVisible) ViewGroup.LayoutParams.WRAP_CONTENT else scrMaxSide
   imageContainer.layoutParams.height = imageHeight
   if (pager != null) {
    ipListener = PrimeImageListener(articulo, this, context, lstPrime!!)
    pager.adapter = PrimePagerAdapter(
     this,
     context,
     lstPrime,
     scrMaxSide,
     imageHeight
    )
    // ViewPager2 does not restore its own page. The start page always comes from
    // pagerImagePosition.
    pager.isSaveEnabled = false
    pager.setCurrentItem(pagerImagePosition, false)
    pager.visibility = View.VISIBLE
    recyclerPrime.adapter = SimpleThumbAdapter(
     lstPrime,
     widthThumb,
     heightThumb,
     { position ->
      if (view != null) {
       // The pager is looked up again on each tap, because the fragment view may be gone or
       // rebuilt when a thumb is clicked.
       val pager = view!!.findViewById<ViewPager2>(R.id.prime_pager)
       pager.setCurrentItem(position)
      }
     }, context, isLandscape
    )
    recyclerPrime.layoutManager =
     LinearLayoutManager(
      context,
      if (isLandscape) LinearLayoutManager.VERTICAL else LinearLayoutManager.HORIZONTAL,
      false
     )
    recyclerPrime.isHorizontalFadingEdgeEnabled = true
    recyclerPrime.visibility = if (primeRielVisible) View.VISIBLE else View.GONE
    recyclerPrime.layoutParams.width = if (isLandscape) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
    recyclerPrime.layoutParams.height = if (!isLandscape) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
    recyclerPrime.addOnItemTouchListener(PrimeTouchBlocker())
    if (isLandscape) {
     thumbContainer.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
     thumbContainer.layoutParams.height = imageHeight
    }
    txtCountPrime.visibility = if (primeChevronVisible) View.VISIBLE else View.GONE
   }
   if (isLandscape && primeRielVisible) {
    // The image side gets the screen width minus one thumb and margin. The child width adds them
    // back, so it equals the full screen width.
    val parent =
     Screen.getWidth(context) - widthThumb - margin
    val child = widthThumb + parent + margin
    ccl?.setup(parent, child)
   }
  } else {
   if (mainContainer != null) {
    // INVISIBLE rather than GONE, so the action-bar-sized space stays reserved.
    mainContainer.visibility = View.INVISIBLE
    mainContainer.layoutParams.height =
     context.applicationContext?.resources?.getDimension(R.dimen.actionbar_size)!!.toInt()
    if (articulo is ArticuloOpinion) {
     mainView.findViewById<View>(R.id.view_prime).visibility = View.GONE
    }
   }
  }
 }

 private fun buildAdvertisement(c: Context, adc: AdConfig, categoria: String?): RelativeLayout {
  // Ads are at most 600dp minus the main margin, and never wider than the screen. At density 3
  // this is 1800px minus the margin.
  var maxWidth = (600 * Screen.getDensidad(c)).toInt()
  maxWidth -= mainMarginSize
  val scrWidth = Screen.getWidth(c)
  if (scrWidth <= maxWidth) {
   maxWidth = scrWidth
  }
  val maxWidthDp = (maxWidth / Screen.getDensidad(c)).toInt()
  val url = Utils.processAdUrl(c, adc.url, maxWidthDp, 0, nombreSeccion, categoria)
  val dm = Utils.getDataManager(c)
  val adCfg = dm!!.getAdConfig(
   adc.arrNexusIndex,
   url,
   adc.adType,
   adc.adBrowseOut,
   0
  )
  Log.i(
   "DetailFragment",
   "AdType: " + adCfg!!.adType + " | position: " + adCfg.posicion + "  | adBrowseOut: " + adCfg.adBrowseOut
  )
  // The position is forced to the in-article include after logging the original value.
  adCfg.posicion = Config.AD_ARTICULO_INCLUDE
  val mainView = RelativeLayout(c)
  val params = LinearLayout.LayoutParams(
   ViewGroup.LayoutParams.WRAP_CONTENT,
   ViewGroup.LayoutParams.WRAP_CONTENT
  )
  // 1 is Gravity.CENTER_HORIZONTAL.
  params.gravity = 1
  mainView.layoutParams = params
  if (adCfg.adType == 1) {
   Log.i("DetailFragment", "Advertisement TYPE_NEXUS")
   Log.d(
    "DetailFragment", "DetailFragment adc.adBrowseOut : " + adCfg.adBrowseOut + " | AD_OPEN_EX_BROWSER:" +
     dm.getConfig(Config.AD_OPEN_EX_BROWSER)
   )
   if (adCfg.hasPlacements()) {
    // The ad opens outside the app if either the global setting or the ad's own flag asks for it.
    if ("1" == dm.getConfig(Config.AD_OPEN_EX_BROWSER) || 1 == adCfg.adBrowseOut) {
     adCfg.setOpenExBrowser(true)
    } else {
     adCfg.setOpenExBrowser(false)
    }
    val ad = AdvertisementNexus.getInstance(c, adCfg)
    ad.tag = "adnexus"
    ad.setAdvertisementListener(NexusAdListener(ad, this))
    val prms = RelativeLayout.LayoutParams(
     ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
    )
    ad.layoutParams = prms
    val mPlcc = adCfg.getPlacement(c)
    // The starting width follows the placement's aspect ratio. A 300x250 placement at density 2
    // with no padding gives height 500 and width 600, which is then capped to maxWidth.
    val adHeight = (mPlcc!!.height * Screen.getDensidad(c)).toInt() + adPaddingTop + adPaddingBottom
    var adWidth = (adHeight * (mPlcc.width.toDouble() / mPlcc.height)).toInt()
    if (maxWidth < adWidth) {
     adWidth = maxWidth
    }
    // The final container height comes from the ad's own height at the capped width, plus padding.
    val adHeight2 = ad.getAdHeight(adWidth) + adPaddingTop + adPaddingBottom
    mainView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    mainView.layoutParams.height = adHeight2
    mainView.addView(ad)
   }
  } else {
   Log.i("DetailFragment", "Advertisement TYPE_LEGACY")
   val listExceptionDomains = Utils.getDataManager(c)!!.getConfig(Config.VAL_IGNORE_DOMAINS)
   val ad = Advertisement.getInstance(c, url, adc, object : ADListener {
    override fun onADSuccess(ad: BaseAdvertisement) {}
    override fun refreshView(ad: BaseAdvertisement) {
     val parent = ad.view!!
     val context = parent.context
     val density = Screen.getDensidad(
      context
     )
     val adHeight = (ad.htmlHeight * density).toInt()
     if (adHeight > 0) {
      if (ad.view != null && ad.view!!.layoutParams != null) {
       ad.view!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
      }
     }
     val adWidth = (ad.htmlWidth * density).toInt()
     ad.setDimens(adWidth, adHeight)
     parent.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
     parent.getParent().requestLayout()
     val adContainer = ad.viewParent as ViewGroup?
     if (adContainer != null) {
      // Padding is applied only when the ad has content, so an empty ad takes no space.
      if (adHeight > 0) {
       adContainer.setPadding(0, adPaddingTop, 0, adPaddingBottom)
      } else {
       adContainer.setPadding(0, 0, 0, 0)
      }
     }
    }
   }, listExceptionDomains, false, CustomWebViewClient(requireContext().applicationContext))
   mainView.addView(ad)
   // The legacy ad starts collapsed until refreshView gives it a size.
   ad.view!!.layoutParams.height = 0
   (ad.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP)
   (ad.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL)
  }
  AdConfig.attachIndicator(adCfg.adType, mainView, adCfg)
  return mainView
 }

 private fun setupContent(
  inflater: LayoutInflater,
  mainView: View,
  articulo: ArticuloBase
 ): TextView {
  // Holds the start of the next text segment. After the loop it is where the trailing text begins.
  var index = 0
  val contentContainer =
   mainView.findViewById<LinearLayout>(R.id.detail_lyt_articleContainer)
  val context = mainView.context
  return if (contentContainer != null) {
   val posFreeCount: Int
   contentContainer.removeAllViews()
   val htmlList = ArrayList<Indexable>()
   val includeMap: MutableMap<String, View?> = HashMap()
   val extras = articulo.extras
   if (extras != null) {
    htmlList.add(extras)
    // Views are keyed by each item's toString(), so every extra, include and ad must give a
    // distinct string.
    includeMap[extras.toString()] =
     buildRiel(inflater, contentContainer, extras.lstExtras)
   }
   val lstInclude = if (articulo is Articulo) {
    (articulo as Articulo).lstIncludeRS
   } else {
    (articulo as ArticuloOpinion).lstIncludeRS
   }
   if (!Utils.isNullorEmptyList(lstInclude)) {
    posFreeCount = lstInclude!!.size
    for (i in 0 until posFreeCount) {
     val include = lstInclude[i]
     // Position is the item's order within its own list, not in the merged list.
     include.position = i
     htmlList.add(include)
     includeMap[include.toString()] =
      buildWebView(context, include.html, include.dominio)
    }
   }
   if (Utils.showAdsByUserProfile(requireActivity(), 2)) {
    val lstAnuncios: List<AdConfig>?
    lstAnuncios = if (articulo is Articulo) {
     (articulo as Articulo).lstAnuncios
    } else {
     (articulo as ArticuloOpinion).lstAnuncios
    }
    if (!Utils.isNullorEmptyList(lstAnuncios)) {
     val posFreeCount2 = lstAnuncios!!.size
     for (j in 0 until posFreeCount2) {
      val adc = lstAnuncios[j]
      adc.position = j
      htmlList.add(adc)
      includeMap[adc.toString()] =
       buildAdvertisement(context, adc, articulo.categoria)
     }
    }
   }
   val html =
    (if (articulo is Articulo) (articulo as Articulo).texto else (articulo as ArticuloOpinion).texto)
     ?: ""
   if (htmlList.size > 0) {
    val incArray = htmlList.toTypedArray()
    // Includes placed past the end of the text go at its end
    for (i in incArray.indices) {
     // Includes placed past the end of the text are clamped to its end, so substring never runs
     // past the text.
     if (incArray[i].index >= html.length) {
      incArray[i].index = html.length
     }
    }
    // Segments are cut between consecutive indices. The sorted order must be ascending by index,
    // or substring(index, ind) throws.
    Arrays.sort(incArray, IncludesComparator())
    var ind: Int
    ind = incArray[0].index
    val position = ind
    val part = html.substring(0, ind)
    val child: View = buildText(context, part)
    contentContainer.addView(child)
    val child2 = includeMap[incArray[0].toString()]
    contentContainer.addView(child2)
    index = position
    for (i in 1 until incArray.size) {
     ind = incArray[i].index
     if (html.length <= ind) {
      ind = html.length
     }
     contentContainer.addView(
      buildText(
       context,
       html.substring(index, ind)
      )
     )
     contentContainer.addView(includeMap[incArray[i].toString()])
     index = incArray[i].index
    }
   }
   // The trailing text is returned to the caller instead of being added here
   buildText(context, html.substring(index))
  } else {
   // With no container, an empty TextView is returned and nothing is built.
   TextView(context)
  }
 }

}
