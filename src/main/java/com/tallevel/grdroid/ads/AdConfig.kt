package com.tallevel.grdroid.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.tallevel.grdroid.objects.Indexable
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import java.io.Serializable

/**
 * Clase usada para representar a un anuncio y sus valores de configuración.
 */
class AdConfig : Indexable(), Serializable {

    //<editor-fold desc="Atributos">
    var posicion: String? = null        // Valor que indica en que posición del arreglo de anuncios se posiciona
    var url: String? = null             // Url del anuncio
    var tiempo: Int = 0                 // Tiempo que se debe mostrar un anuncio
    var caducidad: Int = 30000          // Tiempo (en segundos) que deberá pasar desde que se cerró el anuncio para volverse a mostrar de nuevo
    var animacion: Int = 0              // Indica el tipo de animación al mostrar/ocultar un anuncio
    var adType: Int = 0                 // Indica el tipo de implementación (TYPE_LEGACY o TYPE_NEXUS). 0 se asume para ads HTML
    var pSegmentation: Int = 0
    var isCerrable: Boolean = false
    var isSiempreVisible: Boolean = false
    var isUseAllWidth: Boolean = false
    var arrTopPadding: IntArray? = null
    var arrContainerHeight: IntArray? = null
    var arrNexusIndex: Array<String?>? = arrayOfNulls(3)
    // Un elemento por tamaño de pantalla (INDEX_COMPACT, INDEX_REGULAR, INDEX_BIG)
    var arrPlacements: Array<Placement?>? = arrayOfNulls(3)
    /** Indica si un link a un anuncio debe abrirse en el navegador embebido (0) o externo 1 */
    var adBrowseOut = 0
    /** Indica si este AdConfig se usa para anuncios nativos. */
    var isNative: Boolean = false
    /**
     * This is compared with System.currentTimeMillis(), so it is in milliseconds. Zero makes
     * shouldShowAd show the ad.
     */
    var timestamp: Long = 0
    var useRandomDelay: Boolean = false
    /**
     * Define si un anuncio se muestra siempre (true) o se usa el tiempo de caducidad en segundos definido en esta clase (false)
     */
    var adShowAlways = false
    /** Segundos de un tiempo de autorefresco para el ad. Si vale cero, se desactiva. */
    var autoRefresh: Int = 0
    /**
     * Java callers see this getter as isOpenExBrowser().
     */
    @get:JvmName("isOpenExBrowser")
    var openExBrowser: Boolean = false
    //</editor-fold>

    fun hasPlacements(): Boolean {
        // Only the first slot is checked, so later slots may still be null.
        return arrPlacements != null
                && 0 != arrPlacements!!.size
                && arrPlacements!![0] != null
    }

    //<editor-fold desc="Setters">

    fun setCerrable(v: Int) {
        isCerrable = 1 == v
    }

    fun setCerrable(v: String?) {
        // This match ignores case and accepts null, unlike the exact match in the String overload
        // of setSiempreVisible.
        isCerrable = "1".equals(v, true)
    }

    fun setSiempreVisible(v: Int) {
        isSiempreVisible = 1 == v
    }

    fun setSiempreVisible(v: String) {
        isSiempreVisible = "1" == v
    }

    fun setArrTopPadding(v: Array<String?>?) {
        v?.apply {
            // A null argument leaves the previous array untouched. Otherwise the array is rebuilt
            // to the new length, passing 0 as the fallback to coarseInt for each entry.
            arrTopPadding = IntArray(v.size)

            v.forEachIndexed { i, s ->
                arrTopPadding!![i] = Utilities.coarseInt(s, 0)
            }
        }
    }

    fun setOpenExBrowser(v: String) {
        openExBrowser = "1" == v
    }

    fun getAdContainerHeight(c: Context?): Int {
        if (c != null) {
            val densidad = Screen.getDensidad(c)
            val isLandscape = Screen.isLandscape(c)
            val isTablet = Screen.isTablet(c)
            val isMultiwindowSmall = Screen.isMultiwindowSmall(c)
            return getAdContainerHeight(densidad, isLandscape, isTablet, isMultiwindowSmall)
        }
        // Without a context there is no height.
        return 0
    }

    private fun getAdContainerHeight(
        densidad: Float,
        isLandscape: Boolean,
        isTablet: Boolean,
        isMultiwindowSmall: Boolean
    ): Int {
        if (arrContainerHeight != null && 0 != arrContainerHeight!!.size) {
            var indiceArreglo = getIndexSize(isLandscape, isTablet, isMultiwindowSmall)
            // A shorter array falls back to its last entry. With two heights, a landscape tablet
            // (INDEX_BIG) uses index 1.
            if (indiceArreglo >= arrContainerHeight!!.size) {
                indiceArreglo = arrContainerHeight!!.size - 1
            }
            // Stored heights are multiplied by screen density and truncated. For example, 50 at
            // density 2.0 gives 100.
            return (arrContainerHeight!![indiceArreglo] * densidad).toInt()
        }
        return 0
    }

    fun getPlacement(c: Context?): Placement? {
        if (c != null) {
            val isLandscape = Screen.isLandscape(c)
            val isTablet = Screen.isTablet(c)
            val isMultiwindowSmall = Screen.isMultiwindowSmall(c)
            return getPlacement(isLandscape, isTablet, isMultiwindowSmall)
        }
        return null
    }

    private fun getPlacement(
        isLandscape: Boolean,
        isTablet: Boolean,
        isMultiwindowSmall: Boolean
    ): Placement? {
        if (arrPlacements == null || 0 == arrPlacements!!.size)
            return null

        var posArreglo = getIndexSize(isLandscape, isTablet, isMultiwindowSmall)

        if (posArreglo >= arrPlacements!!.size)
            posArreglo = arrPlacements!!.size - 1

        var placement = arrPlacements!![posArreglo]

        // An empty slot yields a zeroed placeholder rather than null. Null comes back only for a
        // null context or a null or empty array.
        if (placement == null) {
            placement = Placement()
            placement.index = 0
            placement.id = "0"
            placement.width = 0
            placement.height = 0
        }
        return placement
    }

    //</editor-fold>

    //<editor-fold desc="Utils">

    private fun getIndexSize(
        isLandscape: Boolean,
        isTablet: Boolean,
        isMultiwindowSmall: Boolean
    ): Int {
        // A small multiwindow always maps to INDEX_COMPACT, whatever the orientation. Otherwise a
        // landscape tablet gets INDEX_BIG, landscape phones and portrait tablets get
        // INDEX_REGULAR, and portrait phones get INDEX_COMPACT.
        return if (isMultiwindowSmall) {
            INDEX_COMPACT
        } else if (isLandscape) {
            if (isTablet) INDEX_BIG else INDEX_REGULAR
        } else {
            if (isTablet) INDEX_REGULAR else INDEX_COMPACT
        }
    }

    fun shouldShowAd(placement: Placement?, isNexus: Boolean): Boolean {
        var hasValidData = !Utilities.isNullorEmpty(url)
        // For Nexus ads the url is ignored. Only the placement's own data decides whether there is
        // something to show.
        if (isNexus) {
            hasValidData = placement != null && placement.hasValidData()
        }

        if (!hasValidData) return false

        // Si no es cerrable, no tiene timestamp o no tiene caducidad, el anuncio se muestra
        var showAd = !isCerrable || this.timestamp == 0L || caducidad == 0
        // The ad stays hidden only while the current time is between timestamp and timestamp plus
        // caducidad seconds. With caducidad 30 it is hidden for 30000 ms after timestamp. A
        // timestamp later than the current clock makes it show again.
        val currentTime = System.currentTimeMillis()

        // Si no se debe mostrar, verificamos si ya es tiempo de un refresh
        if (!showAd) showAd = !(currentTime >= timestamp && currentTime - timestamp <= caducidad * 1000)

        return showAd
    }
    //</editor-fold>

    companion object {
        // Indica que la implementación es de tipo Legacy
        const val TYPE_LEGACY = 0
        // Indica que la implementación es de tipo App Nexus
        const val TYPE_NEXUS = 1
        const val INDEX_COMPACT = 0
        const val INDEX_REGULAR = 1
        const val INDEX_BIG = 2
        const val PSEGMENTATION_ENABLED = 1

        /**
         * Agrega un indicador para el tipo de ad a implementar. Para debug
         */
        @JvmStatic
        fun attachIndicator(adType: Int, parent: ViewGroup, adc: AdConfig) {
            try {
                // The label is added only when the preference equals 1. Any exception is
                // swallowed, so this debug aid never interrupts attaching the ad.
                val adsAdded = GRPreferences.getIntProperty(parent.context, "AdsLabelEnabled") == 1
                if (adsAdded) {
                    // Parents other than RelativeLayout get no label, because the bottom-alignment
                    // rule only exists there.
                    if (parent is RelativeLayout) {
                        val label = TextView(parent.getContext())
                        val params = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        )
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        label.gravity = Gravity.CENTER
                        label.layoutParams = params
                        val typeInfo: String = if(adType == TYPE_NEXUS) ("AppNexus: " + getAdConfigInfo(parent.getContext(), adc) + " " +
                                (if (adc.isNative) "(Nativo)" else "")) else "Html: " + getAdConfigInfo(parent.getContext(), adc)
                        label.text = "Ad-$typeInfo"
                        label.setTextColor(Color.parseColor("#FFFFFF"))
                        label.setBackgroundColor(Color.parseColor(
                            if (adType == TYPE_NEXUS && !adc.isNative) "#FF8000"
                            else  if(adType == TYPE_NEXUS && adc.isNative) "#c30bdf" else  "#0BDFDF"
                        ))
                        // The tag carries the ad type, so each kind of label can be found by tag.
                        label.tag = "AdType_Indicator_$adType"
                        parent.addView(label)
                    }
                }
            } catch (ignore: Exception) {
            }
        }

        private fun getAdConfigInfo(c: Context, adc: AdConfig): String {
            return try {
                if (adc.adType == TYPE_NEXUS) {
                    // If there is no placement, the safe call turns each value into the text
                    // "null".
                    val id = adc.getPlacement(c)?.id.toString()
                    val width = adc.getPlacement(c)?.width.toString()
                    val height = adc.getPlacement(c)?.height.toString()
                    "$id|${width}x${height}"
                } else adc.url.toString()
            } catch (ignore: Exception) {
                ""
            }
        }

        /**
         * Agrega un indicador de que la vista es un anuncio.
         */
        @JvmStatic
        fun attachAdIndicator(adType: Int, parent: ViewGroup, margins: Int) {
            if (parent is RelativeLayout) {
                val label = TextView(parent.context)
                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params.setMargins(margins, 0, 0, 0)
                label.gravity = Gravity.CENTER
                label.layoutParams = params
                label.text = "Publicidad"
                label.setTextColor(Color.parseColor("#FFFFFF"))
                // The leading A0 byte makes the background semi-transparent.
                label.setBackgroundColor(Color.parseColor(if (adType == TYPE_NEXUS) "#A0FF8F00" else "#A000838F"))
                parent.addView(label)
            }
        }
    }
}
