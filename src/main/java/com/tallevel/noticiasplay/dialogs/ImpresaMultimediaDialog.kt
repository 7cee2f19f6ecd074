/*
 * Shows a list of multimedia items in a dialog and, when one is tapped, downloads its detail and
 * opens a video or gallery screen. The host assigns `media` before the view is built;
 * `onCreateView` binds that list to a RecyclerView whose row clicks go through `cListener` to
 * `loadMedia`. `onStart` then sizes the window, and the inner `ResizeAnimation` grows the content
 * view from zero to 60% of the screen height. `loadMedia` fetches the item's detail
 * asynchronously, then dismisses the dialog before launching the matching activity.
 */
package com.tallevel.noticiasplay.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.Transformation
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.GalleryActivity
import com.tallevel.noticiasplay.activities.MediaActivity
import com.tallevel.noticiasplay.adapters.ImpresaMediaAdapter
import com.tallevel.noticiasplay.objects.ImpresaMedia
import com.tallevel.noticiasplay.objects.ImpresaMediaDetalle
import com.tallevel.noticiasplay.parser.ImpresaMediaParser
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils

class ImpresaMultimediaDialog : DialogFragment() {

    /**
     * Assigning null stores an empty list instead, so `media` is null only before the first
     * assignment; `onCreateView` and `loadMedia` both check for that case.
     */
    var media: List<ImpresaMedia>? = null
        set(value) {
            field = if (value == null) {
                ArrayList()
            } else {
                value
            }
        }

    /**
     * Reads the clicked row's position from the view's tag, which must hold an Int or the cast
     * throws.
     */
    private val cListener: OnClickListener by lazy() {
        OnClickListener { v ->
            loadMedia(v.tag as Int)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment instance survives configuration changes, so `media`, which is not saved in
        // arguments or state, is still set after rotation.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val d = dialog
        d?.apply {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val win = this.window
            if(win != null){
                win.setBackgroundDrawableResource(R.drawable.bkg_ei_media_menu_t)
            }
        }
        val v = inflater.inflate(R.layout.dialog_ei_multimedia, container, false)

        // With no items the RecyclerView gets no adapter and stays empty, but the dialog still
        // opens and animates.
        if (!media.isNullOrEmpty()) {
            val mediaList: RecyclerView = v.findViewById<View>(R.id.ImpresaMedia_rcy_media) as RecyclerView
            val layoutManager = LinearLayoutManager(v.context, LinearLayoutManager.VERTICAL, false)
            mediaList.layoutManager = layoutManager
            val adapter = ImpresaMediaAdapter(inflater, media!!, cListener)
            mediaList.setAdapter(adapter)
        }
        // With `down` false and a start of 0, the animation grows the view linearly to this
        // height; for a 1280 px screen it ends at 768 px.
        val animTo = (Screen.getHeight(v.context) * .60f).toInt()
        val a = ResizeAnimation(v, animTo, 0, false)
        a.duration = 250
        v.setAnimation(a)
        v.startAnimation(a)

        return v
    }

    override fun onStart() {
        val dialog = dialog
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true)
            val a = dialog.window
            if (a != null) {
                val context = requireActivity().baseContext
                val density = Screen.getDensidad(context)
                // Must agree with the 60% target of the content animation in `onCreateView`, so
                // the window and its content end at the same height.
                val percentHeight = (Screen.getHeight(context) * 0.60f).toInt()
                val attributes = a.attributes
                // The width is 460 dp, narrowed to the screen width minus 10 dp when it would not
                // fit: at density 2 on a 720 px screen, 920 px becomes 700 px.
                var width = (460 * density).toInt()
                if (width > Screen.getWidth(context)) {
                    width = Screen.getWidth(context) - (10 * density).toInt()
                }
                attributes.width = width
                attributes.height = percentHeight
                a.attributes = attributes
            }
        }
        super.onStart()
    }

    /**
     * Changes the view's layout height on every frame rather than scaling it, which is why
     * `willChangeBounds` returns true.
     */
    private class ResizeAnimation
    (private val view: View, private val targetHeight: Int, private val startHeight: Int, private val down: Boolean) : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            val newHeight: Int
            // In the `down` case the height moves from `startHeight` toward `targetHeight`;
            // otherwise `targetHeight` is added on top of `startHeight`, so 0 and 768 at time 0.5
            // give 384.
            if (down) {
                newHeight = (startHeight + (targetHeight - startHeight) * interpolatedTime).toInt()
            } else {
                newHeight = (startHeight + targetHeight * interpolatedTime).toInt()
            }
            view.layoutParams.height = newHeight
            view.requestLayout()
        }

        override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
            super.initialize(width, height, parentWidth, parentHeight)
        }

        override fun willChangeBounds(): Boolean {
            return true
        }

    }
    private fun loadMedia(which: Int) {
        if (media != null) {
            val numMedia = media!!.size
            val indexToLoad = which
            // Positions at or past the end of the list are ignored.
            if (numMedia <= which) return
            val m = media!![indexToLoad]
            val context = requireContext()
            // The request URL is the configured articles endpoint, then the item's `tipowss`, a
            // slash, and the group id resource.
            val base = Utils.getDataManager(context).getConfig(Config.URL_WS_ARTICULOS) + m.tipowss
            val url = base + "/" + resources.getString(R.string.idgrupo)
            var detail: ImpresaMediaDetalle? = ImpresaMediaDetalle()
            // The parser fills `detail` in place, so the callback reads its result from that
            // object instead of from the callback arguments.
            JsonDownloader().parser(ImpresaMediaParser(detail)).async(url, { _, _ ->
                val activity = activity
                // The callback may arrive after the fragment has left its activity; in that case
                // nothing is dismissed or opened.
                if (activity != null) {
                    // The state-loss variant lets the dismissal run even if the activity has
                    // already saved its state by the time the download ends.
                    dismissAllowingStateLoss()
                    // A content type of "2" opens the video and "3" opens the gallery at its first
                    // image; any other type, or a missing video or gallery, only closes the
                    // dialog.
                    if ("2".equals(detail!!.tipoContenido, ignoreCase = true)) {
                        val video = detail!!.video
                        if (video != null) {
                            MediaActivity.openVideo(activity, video, "edicionimpresa")
                        }
                    } else if ("3".equals(detail!!.tipoContenido, ignoreCase = true)) {
                        val gallery = detail!!.galeria
                        if (gallery != null) {
                            GalleryActivity.open(activity, gallery, 0, false, false)
                        }
                    }
                }
            })
        }
    }
}
