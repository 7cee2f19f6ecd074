/*
 * Shows one media item as a full-size page. newInstance packs the item and its sizing values into
 * the arguments, onCreate reads them back, and onCreateView builds a RelativeLayout that holds the
 * image and, for video items, a centred play icon. A tap on either view sends the page's position
 * to the listener held by the parent DetailFragment, so this fragment must be hosted as a child of
 * a DetailFragment. The image view's generated id is stored so that onDestroyView can find the
 * view again and clear its drawable.
 */
package com.tallevel.noticiasplay.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import coil.Coil
import coil.request.ImageRequest
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.adapters.PrimePagerAdapter
import com.tallevel.noticiasplay.objects.MediaElement

/**
 * @see PrimePagerAdapter
 */
class PrimePagerFragment : Fragment() {

    /**
     * Id generated for the image view in onCreateView; onDestroyView uses it to look the view up
     * again.
     */
    private var idImg: Int = 0
    var position: Int = 0
    private var isLandscape: Boolean = false
    private var iconSize: Int = 0
    private var iconPadding: Int = 0
    private var imgWidth: Int = 0
    private var imgHeight: Int = 0
    private var maxWidth: Int = 0

    lateinit var lstPrime: MediaElement

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Create the fragment through newInstance: without arguments, lstPrime is never set and
        // onCreateView throws when it reads it.
        arguments?.let { bundle ->
            lstPrime = bundle.getSerializable("mediaElement") as MediaElement
            position = bundle.getInt("position")
            isLandscape = bundle.getBoolean("isLandscape")
            iconSize = bundle.getInt("iconSize")
            iconPadding = bundle.getInt("iconPadding")
            imgWidth = bundle.getInt("imgWidth")
            imgHeight = bundle.getInt("imgHeight")
            maxWidth = bundle.getInt("maxWidth")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val imgPrime = lstPrime

        val relLayout = RelativeLayout(requireContext()).apply {
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        val imgView = ImageView(requireContext()).apply {
            adjustViewBounds = true
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            id = View.generateViewId()
        }

        idImg = imgView.id
        // Vertical images are bounded by maxWidth with a height of 0, and other images use
        // imgWidth by imgHeight. The last-but-one flag passed to loadImage is true only for
        // non-vertical images in portrait; for example, isImgVertical false and isLandscape false
        // give imgWidth, imgHeight and true.
        var useMaxWidth = false
        val imageUrl = imgPrime.imageUrl
        if (!Utilities.isNullorEmpty(imageUrl)) {
            useMaxWidth = imgPrime.isImgVertical
            imgView.scaleType = ImageView.ScaleType.CENTER_INSIDE

            Utilities.loadImage(imgView, imageUrl, imgPrime.`it`, if (useMaxWidth) maxWidth else imgWidth, if (useMaxWidth) 0 else imgHeight,
                    !useMaxWidth && !isLandscape, false)
        } else {
            // No image URL: show the placeholder drawable
            val drawableId = R.drawable.dummy
            // Coil loads the placeholder resource into the view asynchronously.
            val imageRequest = ImageRequest.Builder(imgView.context)
                    .data(drawableId)
                    .target(imgView)
                    .build()
            Coil.imageLoader(imgView.context).enqueue(imageRequest)
        }

        imgView.apply {
            // The position is stored as the view's tag, and the click handler reads it back from
            // the view it receives.
            tag = position
            setOnClickListener { v ->
                val pos = v.tag as Int
                // requireParentFragment throws if there is no parent, and the cast fails if the
                // parent is not a DetailFragment. If ipListener is null, the tap does nothing.
                val listener = (requireParentFragment() as DetailFragment).ipListener
                listener?.onImageClick(pos)
            }
        }

        relLayout.addView(imgView)
        // Only video items get the overlay, and it is added after the image so it is drawn on top.
        if (imgPrime.mediaType == MediaElement.TIPO_VIDEO) {
            val playImgView = ImageView(requireContext())
            // Square icon, iconSize on each side, centred in the layout.
            val params = RelativeLayout.LayoutParams(iconSize, iconSize).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            }

            playImgView.apply {
                setImageDrawable(VectorDrawableCompat.create(requireContext().resources, R.drawable.ic_play_video, null))
                setBackgroundResource(R.drawable.bkg_round_outlined)
                setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
                layoutParams = params
                tag = position
                setOnClickListener { v ->
                    val pos = v.tag as Int
                    val listener = (requireParentFragment() as DetailFragment).ipListener
                    listener?.onIconClick(pos)
                }
            }

            relLayout.addView(playImgView)
        }

        return relLayout
    }

    override fun onDestroyView() {
        // Clears the drawable so the image view no longer holds the loaded image after the view is
        // torn down.
        view?.findViewById<ImageView>(idImg)?.setImageDrawable(null)
        super.onDestroyView()
    }

    companion object {
        /**
         * The keys must match the ones read in onCreate, and mediaElement must be Serializable for
         * putSerializable.
         */
        fun newInstance(mediaElement: MediaElement, position: Int, isLandscape: Boolean, iconSize: Int, iconPadding: Int, imgWidth: Int, imgHeight: Int, maxWidth: Int): PrimePagerFragment {
            val bundle = Bundle().apply {
                putSerializable("mediaElement", mediaElement)
                putInt("position", position)
                putBoolean("isLandscape", isLandscape)
                putInt("iconSize", iconSize)
                putInt("iconPadding",iconPadding)
                putInt("imgWidth", imgWidth)
                putInt("imgHeight", imgHeight)
                putInt("maxWidth", maxWidth)
            }
            return PrimePagerFragment().apply { arguments = bundle }
        }
    }
}
