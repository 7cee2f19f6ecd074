package com.tallevel.noticiasplay.fragments

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.tallevel.grdroid.cierre.paywall.CierreFragment
import com.tallevel.grdroid.cierre.paywall.TrialManager
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.DetailActivity
import com.tallevel.noticiasplay.adapters.PrimePagerAdapter
import com.tallevel.noticiasplay.adapters.SimpleThumbAdapter
import com.tallevel.noticiasplay.interfaces.OnOverScrollChangedListener
import com.tallevel.noticiasplay.objects.Articulo
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloOpinion
import com.tallevel.noticiasplay.objects.ArticuloParcial
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.HtmlStyler
import com.tallevel.noticiasplay.utilities.ImageGetter
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.viewmodels.DetailActivityViewModel
import com.tallevel.noticiasplay.viewmodels.ViewModelOnPageChanged
import java.util.Locale
import kotlin.math.min
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named

class DetailFragment : CierreFragment(), View.OnClickListener, DownloadListener {

    private var articuloBase: ArticuloBase? = null

    val viewModelOnPageChanged: ViewModelOnPageChanged by viewModels()

    val detailActivityViewModel: DetailActivityViewModel by activityViewModels()

    private var overScroll: Int = 0
    private var scrollChangeListener: OnOverScrollChangedListener? = null
    var maxDepthReached = false

    private val putEventoDelayMs: Long by inject(named("PutEventoDelayMs"))

    // Se asigna en el bloque init de la clase
    val trialListener: TrialManager.TrialListener

    var ipListener: PrimePagerAdapter.ImagePagerListener? = null

    private var primeChevronVisible: Boolean = false
    private var primeRielVisible: Boolean = false
    private lateinit var recyclerPrime: RecyclerView
    private lateinit var txtCountPrime: TextView

    private var isTablet: Boolean = false
    private var isLandscape: Boolean = false
    private var scrWidth: Int = 0
    private var scrHeight: Int = 0
    private var scrMinSide: Int = 0
    private var numRelatedVisible: Double = 0.0
    private var mainPadding: Int = 0
    private var cardMargin: Int = 0
    private var mainMarginSize: Int = 0
    private var anchoArticulo: Int = 0

    internal var adPaddingTop: Int = 0

    internal var adPaddingBottom: Int = 0

    val articulo: ArticuloBase?
        get() {
            // A partial article is unwrapped to the article it holds. Other types are returned as
            // is.
            var o: ArticuloBase? = articuloBase
            if (o is ArticuloParcial)
                o = o.articulo
            return o
        }

    val scrollListener: OnOverScrollChangedListener
        get() {
            if (scrollChangeListener == null) {
                // Created once and reused. Each over-scroll value in px becomes the height of the
                // detail_lyt_air spacer. Nothing happens while the fragment has no view.
                scrollChangeListener = OnOverScrollChangedListener { px ->
                    overScroll = px
                    val rootView = this@DetailFragment.view
                    if (rootView != null) {
                        val container = rootView.findViewById<View>(R.id.detail_lyt_air)
                        if (container != null) {
                            val lpn = container.layoutParams
                            lpn.height = px
                            container.requestLayout()
                        }
                    }
                }
            }

            return scrollChangeListener!!
        }

    fun setOverScroll(overScrollAmount: Int) {
        overScroll = overScrollAmount
    }

    fun updateFontSize(textSize: Float) {
        updateFontSize(view, textSize)
    }

    private fun setVectorDrawable(imageView: ImageView?, id: Int) {
        if (imageView != null) {
            // An id of 0 clears the image and hides the view.
            imageView.setImageDrawable(if (id != 0) VectorDrawableCompat.create(this@DetailFragment.resources, id, null) else null)
            imageView.visibility = if (id != 0) View.VISIBLE else View.GONE
        }
    }


    private fun setText(textView: TextView?, text: String?, caps: Boolean) {
        // Holds true when text has content. Empty or null text is blanked and the view is hidden.
        val isNullOrEmpty = !Utilities.isNullorEmpty(text)
        var text1 = text

        if (textView != null) {
            if (!isNullOrEmpty)
                text1 = ""
            else if (caps)
                // Locale.ROOT keeps upper-casing independent of the device language.
                text1 = text1!!.uppercase(Locale.ROOT)

            textView.text = text1
            textView.visibility = if (isNullOrEmpty) View.VISIBLE else View.GONE
        }
    }

    private fun setText(textView: TextView?, text: String?, size: Float) {
        if (textView != null) {
            textView.text = text ?: ""
            // A size of zero or less keeps the view's current size.
            if (size > 0f)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
        }
    }

    private fun setTextAsHtml(textView: TextView?, text: String?) {
        setTextAsHtml(textView, text, false)
    }

    private fun setTextAsHtml(textView: TextView?, text: String?, sep: Boolean) {
        setTextAsHtml(textView, text, 0, sep)
    }

    private fun setTextAsHtml(textView: TextView?, text: String?, width: Int, sep: Boolean) {
        // Null or empty text returns early and leaves the previous text in place.
        if (textView == null || Utilities.isNullorEmpty(text)) return

        var textHtml: Spanned?
        var styler: HtmlStyler? = null

        if (sep) {
            var text1 = text!!

            // Highlighter spans become <mark> tags prefixed with HtmlStyler.GLITCH_WORKAROUND_KEY,
            // and every "</span>" becomes "</mark>", not only the highlighter's closing tag.
            text1 = text1.replace("<span class=\"highlighter\">", HtmlStyler.GLITCH_WORKAROUND_KEY + "<mark class=\"highlighter\">")
            text1 = text1.replace("</span>", "</mark>")
            // Wraps this exact separator image tag in a right-aligned div. The match is literal,
            // so any difference in attributes or spacing leaves the tag unchanged.
            text1 = text1.replace("<img style=\"text-align:center;border: none;display: block;margin: 0 auto;\" src=\"https://www.newsroom.example/opinion/Autor/441_separadorEditorial.jpg \"/>", "<div align=right >" + "<img src=\"https://www.newsroom.example/opinion/Autor/441_separadorEditorial.jpg \"/>" + "</div>")

            // A styler is only built when a <mark> or the separator image is present. Otherwise
            // fromHtml gets a null styler.
            val useStyler = text1.contains("<mark class") || text1.contains("441_separadorEditorial.jpg")

            if (useStyler) styler = HtmlStyler(textView.context)

            textHtml = Utilities.fromHtml(text1, ImageGetter(activity = requireActivity(), width = width), styler)
            textView.text = textHtml
            textView.isClickable = true
            textView.movementMethod = LinkMovementMethod.getInstance()
        } else {
            val useStyler = text!!.contains("<img")

            if (useStyler) styler = HtmlStyler(textView.context)

            textView.text = Utilities.fromHtml(text, ImageGetter(activity = requireActivity(), width = width), styler)

            // make links work
            val toLinkify = Utilities.fromHtml(text)!!
            val strBuilder = SpannableStringBuilder(toLinkify)
            val urls = strBuilder.getSpans(0, toLinkify.length, URLSpan::class.java)
            for (span in urls) {
                makeLinkClickable(strBuilder, span)
            }
            textHtml = strBuilder
            textView.text = textHtml
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    // reemplaza el URLSpan por un ClickableSpan que abre la liga con openLigaUniversal
    protected fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan) {
        try {
            // Start, end and flags must be read before removeSpan. A detached span reports -1 for
            // its start and end.
            val start = strBuilder.getSpanStart(span)
            val end = strBuilder.getSpanEnd(span)
            val flags = strBuilder.getSpanFlags(span)
            val clickable = object : ClickableSpan() {
                override fun onClick(view: View) {
                    val context = this@DetailFragment.context

                    Log.i("DetailFragment", "Open link : " + span.url)
                    openLigaUniversal(context, span.url)
                }
            }
            // The ClickableSpan covers the same range with the same flags, so only the click
            // behaviour changes.
            strBuilder.setSpan(clickable, start, end, flags)
            strBuilder.removeSpan(span)
        } catch (t: Exception) {
            Log.e("DetailFragment", "makeLinkClickable() " + t.message)
        }

    }

    private fun setTextSizeDp(tv: View?, size: Float) {
        if (tv != null) {
            (tv as TextView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
        }
    }

    private fun updateFontSize(rootView: View?, size: Float) {
        setTextSizeDp(rootView?.findViewById<View>(R.id.txt_detail_title), 1.4f * size)
        setTextSizeDp(rootView?.findViewById<View>(R.id.txt_detail_summary), 1.1f * size)

        setTextSizeDp(rootView?.findViewById<View>(R.id.txt_detail_date_time), 0.9f * size)
        setTextSizeDp(rootView?.findViewById<View>(R.id.txt_detail_author), 0.9f * size)
        setTextSizeDp(rootView?.findViewById<View>(R.id.txt_detail_extra_summary), 0.8f * size)
        setTextSizeDp(rootView?.findViewById<View>(R.id.copyright), 0.8f * size)

        // contenido de comentarios
        val commentIds = intArrayOf(R.id.tvComentarioTexto, R.id.tvComentariosUsuario, R.id.tvComentarioPosicion)
        val commentContainer = rootView?.findViewById<LinearLayout>(R.id.llComentarios)

        if (commentContainer != null) {
            val cc = commentContainer.childCount

            for (c in 0 until cc) {
                val childLayout = commentContainer.getChildAt(c)

                for (commentId in commentIds) {
                    // Every comment row must contain all three ids. A missing one makes this cast
                    // fail.
                    val tv = childLayout.findViewById<View>(commentId) as TextView
                    setTextSizeDp(tv = tv, size = size)
                }
            }
        }

        val articleContainer = rootView?.findViewById<LinearLayout>(R.id.detail_lyt_articleContainer)
        if (articleContainer != null) {
            val cc = articleContainer.childCount

            for (c in 0 until cc) {
                val child = articleContainer.getChildAt(c)

                // Only direct TextView children take the base size. Other views in the article are
                // left unchanged.
                if (child is TextView)
                    setTextSizeDp(tv = child, size = size)
            }
        }
    }

    private fun updatePrimePosition(articuloBase: ArticuloBase?, pos: Int, animate: Boolean) {
        val rootView = this@DetailFragment.view

        var numItems = 0

        var validItems = false

        // Only Articulo and ArticuloOpinion with a non-empty prime list update anything. Any other
        // type leaves the views as they are.
        if (articuloBase is Articulo) {
            if (!Utilities.isNullorEmptyList(articuloBase.prime)) {
                numItems = articuloBase.prime!!.size
                validItems = true
            }
        } else if (articuloBase is ArticuloOpinion) {
            if (!Utilities.isNullorEmptyList(articuloBase.prime)) {
                numItems = articuloBase.prime!!.size
                validItems = true
            }
        }

        if (rootView != null && validItems) {
            val visible = primeChevronVisible

            // Chevrons are hidden at the ends. With 5 items at pos 0, left is GONE, right is
            // VISIBLE and the counter shows "1/5".
            val visibilityPrev = if (visible) pos != 0 else false
            val visibilityNext = if (visible) pos != numItems - 1 else false

            val animLeft = rootView.findViewById<View>(R.id.prime_chevron_left)
            val animRight = rootView.findViewById<View>(R.id.prime_chevron_right)

            animLeft.visibility = if (visibilityPrev) View.VISIBLE else View.GONE
            animRight.visibility = if (visibilityNext) View.VISIBLE else View.GONE
            if (animate) {
                if (visibilityPrev) {
                    val a = AnimationUtils.loadAnimation(rootView.context, R.anim.translate_left)
                    animLeft.startAnimation(a)
                }
                if (visibilityNext) {
                    val a = AnimationUtils.loadAnimation(rootView.context, R.anim.translate_right)
                    animRight.startAnimation(a)
                }
            }

            // recyclerPrime and txtCountPrime are lateinit. They must be assigned before either
            // prime flag is true, or access throws.
            if (primeRielVisible) {
                val adapter = recyclerPrime.adapter as SimpleThumbAdapter?

                adapter?.setItemSelected(pos)
                recyclerPrime.scrollToPosition(pos)
            }

            if (primeChevronVisible)
                txtCountPrime.text = "${pos + 1}/$numItems"
        }

    }

    private fun calcularAnchoArticulo(rootView: View) {
        // se calcula el porcentaje de anchura del artículo
        var ancho = (scrWidth * 0.67).toInt()
        var altoArticulo = (scrHeight * 0.7).toInt()

        if (ancho >= scrHeight)
            ancho = altoArticulo

        anchoArticulo = -1

        val context = rootView.context
        val density = Screen.getDensidad(context)
        val limiteAncho = (600 * density).toInt()

        // Only when the width was capped to 70% of the height, for example 2000x1200: ancho 1340
        // >= 1200 becomes 840, and 840 / 0.55 gives 1527. In every other case anchoArticulo stays
        // -1, which equals MATCH_PARENT.
        if (ancho == altoArticulo) {
            anchoArticulo = (ancho / 0.55).toInt()
        } else if (anchoArticulo > limiteAncho) {
            if (Screen.isLandscape(context))
                anchoArticulo = limiteAncho
        }

        val card = rootView.findViewById<View>(R.id.card_detail)
        val cardLayoutParams = card.layoutParams
        cardLayoutParams.width = anchoArticulo

        //contenedor de columna de comentarios para que mida igual que el artículo
        val contenedorComentario = rootView.findViewById<View>(R.id.container_comentarios)
        if (contenedorComentario != null) {
            val lpn = contenedorComentario.layoutParams
            lpn.width = anchoArticulo
        }
    }

    // Lee las medidas de pantalla, el padding de anuncios configurado y calcula los márgenes del contenido
    private fun init(context: Context, contentParent: ViewGroup?) {
        val dataManager = Utils.getDataManager(context)
        val density = Screen.getDensidad(context)

        isTablet = Screen.isTablet(context)

        val tablet = isTablet

        isLandscape = Screen.isLandscape(context)
        scrWidth = Screen.getWidth(context)
        scrHeight = Screen.getHeight(context)
        scrMinSide = min(scrWidth, scrHeight)

        numRelatedVisible = if (tablet) 2.5 else 1.5

        // Config values are in dp and are converted to px. Values that coarseInt cannot parse fall
        // back to 0.
        adPaddingTop = (Utilities.coarseInt(value = dataManager.getConfig(paramName = Config.AD_PADDING_TOP),defaultValue = 0) * density).toInt()
        adPaddingBottom = (Utilities.coarseInt(dataManager.getConfig(Config.AD_PADDING_BOTTOM), 0) * density).toInt()

        mainPadding = context.resources.getDimensionPixelSize(R.dimen.art_pdn_content)
        cardMargin = context.resources.getDimensionPixelSize(R.dimen.activity_margin)
        // Reset before summing so that repeated init calls don't accumulate.
        mainMarginSize = 0

        if (contentParent != null) {
            // The parent's layout params must be LinearLayout.LayoutParams, or this cast throws.
            val params = contentParent.layoutParams as LinearLayout.LayoutParams

            mainMarginSize += params.leftMargin
            mainMarginSize += params.rightMargin
            mainMarginSize += contentParent.paddingLeft
            mainMarginSize += contentParent.paddingRight
        }

        // Total horizontal space taken around the article: parent margins and padding plus both
        // sides of content padding and card margin.
        mainMarginSize += mainPadding * 2 + cardMargin * 2
    }

    companion object {
        private fun onScrollChanged(frag: DetailFragment, v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            val actividad = frag.activity
            if (actividad is DetailActivity) {
                // True when scrolling toward the top. This value is what showFAB receives.
                val hideFAB = scrollY < oldScrollY
                actividad.showFAB(hideFAB)
            }
        }
    }
}
