/*
 * Answers questions about the current display: usable and real window sizes, orientation, tablet
 * class, density and a resolution label. It can also pin or release an activity's orientation. On
 * API 30 and above sizes come from WindowManager's current window metrics; below that they come
 * from the default Display. isTablet, the resolution label and density are computed on first use
 * and kept in the object for the life of the process, so later rotations or window changes do not
 * update them. mLockScreenRotation uses isTablet to choose between a plain rotation table and one
 * that accounts for the device's natural orientation.
 */
package com.tallevel.grdroid.utilerias

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.Surface
import android.view.WindowInsets
import android.view.WindowManager

object Screen {
    /**
     * Tablet answer cached by isTablet; null means it has not been computed yet.
     */
    private var isTablet : Boolean? = null
    /**
     * Resolution label cached by getResolucion; null means it has not been computed yet.
     */
    private var resolucion: String? = null
    /**
     * Density cached by getDensidad; 0 means it has not been read, so a density of 0 would be
     * re-read on every call.
     */
    private var densidad = 0.0f

    /**
     * Usable window width in pixels. On API 30+ it is the window bounds minus the left and right
     * navigation-bar and cutout insets, which are counted even while hidden. For example, 2400
     * bounds with a 120 px side bar gives 2280. Older versions use Display.getSize.
     */
    @JvmStatic
    fun getWidth(mContext: Context): Int {
        val manager = mContext.getSystemService(Activity.WINDOW_SERVICE) as WindowManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val wmManager = mContext.getSystemService(Activity.WINDOW_SERVICE) as WindowManager
            val windowInsets = wmManager.currentWindowMetrics.windowInsets
            val insets = windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout()
            )
            manager.currentWindowMetrics.bounds.width() - (insets.left + insets.right)
        } else {
            val point = Point()
            manager.defaultDisplay.getSize(point)
            point.x
        }
    }

    /**
     * Window height with the top and bottom navigation-bar and cutout insets removed unless
     * includeInsets is true. For example, 2400 bounds with a 48 px bottom bar and no top inset
     * gives 2352. Below API 30 includeInsets has no effect.
     */
    @JvmStatic
    fun getHeight(mContext: Context, includeInsets : Boolean = false): Int {
        val manager = mContext.getSystemService(Activity.WINDOW_SERVICE) as WindowManager
        return if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            val wmManager = mContext.getSystemService(Activity.WINDOW_SERVICE) as WindowManager
            val windowInsets = wmManager.currentWindowMetrics.windowInsets
            val insets = windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout()
            )
            manager.currentWindowMetrics.bounds.height() - (if (!includeInsets) insets.top + insets.bottom else 0)
        } else {
            val point = Point()
            manager.defaultDisplay.getSize(point)
            point.y
        }
    }

    /**
     * Width with no insets subtracted: the window bounds on API 30+, the real display metrics
     * before that. isMultiwindowSmall compares it with getWidth.
     */
    @JvmStatic
    fun getRealWidth(context: Context): Int {
        val metrics = DisplayMetrics()
        val manager = context.getSystemService(Activity.WINDOW_SERVICE) as WindowManager
        return if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            manager.currentWindowMetrics.bounds.width()
        } else {
            @Suppress("DEPRECATION")
            manager.defaultDisplay.getRealMetrics(metrics)
            metrics.widthPixels
        }
    }

    /**
     * Both orientation checks read the current Configuration, so an undefined or square
     * orientation makes isLandscape and isPortrait both false.
     */
    @JvmStatic
    fun isLandscape(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    @JvmStatic
    fun isPortrait(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * A tablet is a screenLayout size class of large or bigger. The infix and binds tighter than
     * >=, so the mask is applied before the comparison. The answer comes from the first context
     * passed and is reused.
     */
    @JvmStatic
    fun isTablet(ctx: Context): Boolean {
        if (isTablet == null)
            isTablet = ctx.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
        return isTablet!!
    }

    /**
     * True when the usable width is below the real width divided by 2.1. For example, real 2400
     * and usable 1000 gives 1142.9 > 1000, so true. A null context gives false.
     */
    @JvmStatic
    fun isMultiwindowSmall(context: Context?): Boolean {
        return if (context != null)
            getRealWidth(context) / 2.1 > getWidth(context)
        else false
    }

    /**
     * Builds the label as short side X long side whatever the orientation; for example, 2340 wide
     * by 1080 high gives 1080X2340. It is computed once from getWidth and getHeight and then
     * reused.
     */
    @JvmStatic
    fun getResolucion(context: Context): String {
        if (resolucion == null) {
            val ancho: Int = getWidth(context)
            val alto: Int = getHeight(context)
            resolucion = if (ancho > alto) "${alto}X$ancho" else "${ancho}X$alto"
        }
        return resolucion!!
    }

    /**
     * Reads displayMetrics.density only while the cached value is still 0.
     */
    @JvmStatic
    fun getDensidad(context: Context): Float {
        if (densidad == 0.0f)
            densidad = context.resources.displayMetrics.density
        return densidad
    }
    
    /**
     * Habilita la rotación en la pantalla.
     *
     * @param ctx : Activity, instancia de la actividad que quiere cambiar la orientación.
     */
    @JvmStatic
    fun mEnableScreenRotation(ctx: Activity) {
        ctx.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * Bloquea la rotación en la pantalla.
     *
     * @param actividad : Activity, instancia de la actividad de la actividad que quiere bloquear la orientación.
     */
    @JvmStatic
    fun mLockScreenRotation(actividad: Activity) {
        val width: Int
        val height: Int
        // The display comes from the activity on API 30+ and from the window manager before; if it
        // is null, the method returns without locking.
        val actualDisplay = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) actividad.display else actividad.windowManager.defaultDisplay) ?: return
        val display = actividad.windowManager
        val rotation = actualDisplay.rotation
        // Phones map the current rotation straight to an orientation, and ROTATION_180 is locked
        // as regular portrait, not reverse portrait.
        if (!isTablet(actividad)) {
            when (rotation) {
                Surface.ROTATION_270 -> actividad.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                Surface.ROTATION_90 -> actividad.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                Surface.ROTATION_180,Surface.ROTATION_0 -> actividad.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } else {
            // Dimensiones relativas a la orientación natural del dispositivo
            when (rotation) {
                Surface.ROTATION_0 -> {
                    width = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) display.currentWindowMetrics.bounds.width() else actualDisplay.width
                    height = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) display.currentWindowMetrics.bounds.height() else actualDisplay.height
                }
                // At 90 or 270 the display reports its rotated size, so width and height are
                // swapped to get natural-orientation values; at 0 and 180 on API 30+ the window
                // bounds are read instead.
                Surface.ROTATION_90 -> {
                    width = actualDisplay.height
                    height = actualDisplay.width
                }
                Surface.ROTATION_180 -> {
                    width = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) display.currentWindowMetrics.bounds.width() else actualDisplay.width
                    height = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) display.currentWindowMetrics.bounds.height() else actualDisplay.height
                }
                Surface.ROTATION_270 -> {
                    width = actualDisplay.height
                    height = actualDisplay.width
                }
                else -> {
                    // For an unknown rotation the sizes are 0, which leads to the else branch
                    // below; no rotation matches there, so no orientation is requested.
                    height = 0
                    width = 0
                }
            }
            // A naturally landscape tablet (natural width greater than height) uses a table
            // shifted by a quarter turn. For example, a 2560x1600 natural screen at ROTATION_90
            // locks REVERSE_PORTRAIT, while a naturally portrait tablet locks PORTRAIT at 0 and
            // LANDSCAPE at 90.
            if (width > height) {
                if (rotation == Surface.ROTATION_0) {
                    actividad.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else if (rotation == Surface.ROTATION_90) {
                    actividad.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                } else if (rotation == Surface.ROTATION_180) {
                    actividad.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                } else if (rotation == Surface.ROTATION_270) {
                    actividad.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            } else {
                if (rotation == Surface.ROTATION_0) {
                    actividad.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else if (rotation == Surface.ROTATION_90) {
                    actividad.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else if (rotation == Surface.ROTATION_180) {
                    actividad.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                } else if (rotation == Surface.ROTATION_270) {
                    actividad.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                }
            }
        }
    }
}
