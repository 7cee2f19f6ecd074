/*
 * Shows a gallery's photos in a swipeable pager, with a horizontal thumbnail strip and a caption
 * below, all kept in step with the host GalleryActivity's currentItem. The gallery and the rotate
 * option arrive through getInstance and seed a view model in onCreateView. They are then read back
 * from it, so they survive recreation. Page swipes flow through the page-change callback, which
 * updates the activity's page counter, the caption and the selected thumbnail, while thumbnail
 * taps move the pager. The info button cycles a bitmask state that hides the thumbnails, then the
 * caption, then the bars and system UI.
 */
package com.tallevel.noticiasplay.fragments

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.gms.common.util.ArrayUtils
import com.tallevel.grdroid.infostats.GRCxense
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grshare.Share
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.GalleryActivity
import com.tallevel.noticiasplay.adapters.SimpleThumbAdapter
import com.tallevel.noticiasplay.objects.Galeria
import com.tallevel.noticiasplay.objects.MediaElement
import com.tallevel.noticiasplay.objects.Style
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.viewmodels.GalleryPagerFragmentViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GalleryPagerFragment : Fragment() {

    private lateinit var toolbar: Toolbar
    private lateinit var bottomMenu: LinearLayout
    private lateinit var viewModel: GalleryPagerFragmentViewModel
    @JvmField
    var galeria: Galeria? = null
    private lateinit var mImagePager: ViewPager2
    private lateinit var mImagePagerAdapter: ZoomImagePagerAdapter
    private lateinit var txtDetail: TextView
    private lateinit var mRecycler: RecyclerView
    /**
     * Bitmask built from the INFO_STATE constants; cycled by nextInfoState and mirrored into
     * viewModel.infostate.
     */
    private var infoState = INFO_STATE_VISIBLE
    private var rotateImage = true
    lateinit var mActivity: Activity
    lateinit var mAdapter: SimpleThumbAdapter
    /**
     * Only set from the view model; onResume reapplies hidden bars and system UI when it is true.
     */
    private var fullscreen = false
    /**
     * Must run after initViewModel; copies the view model's values over the fields so a recreated
     * fragment resumes with the previous gallery, info state, rotation flag and fullscreen flag.
     */
    private fun restoreData() {
        infoState = viewModel.infostate
        galeria = viewModel.galeria
        rotateImage = viewModel.isRotateImage
        fullscreen = viewModel.isFullscreen
    }

    /**
     * The provider returns the instance already stored for this fragment when one exists, so the
     * factory arguments only seed the first creation, and the info state always starts as visible.
     */
    private fun initViewModel() {
        viewModel = ViewModelProvider(
            this,
            GalleryPagerFragmentViewModel.Factory(galeria, rotateImage, INFO_STATE_VISIBLE)
        ).get(GalleryPagerFragmentViewModel::class.java)
    }

    /**
     * Each info tap steps VISIBLE to TEXT_ONLY to HIDDEN. From HIDDEN, the next tap hides the
     * toolbar and bottom menu and enters fullscreen without changing infoState. The tap after that
     * restores the bars, goes back to VISIBLE and leaves fullscreen. Callers run updateInfo
     * afterwards to apply the visibility.
     */
    private fun nextInfoState() {
        if (infoState == INFO_STATE_HIDDEN) {
            // The toolbar's visibility tells apart the two taps spent in HIDDEN, since infoState
            // is the same for both.
            if (toolbar.visibility == View.VISIBLE) {
                toolbar.visibility = View.GONE
                bottomMenu.visibility = View.GONE
                viewModel.isFullscreen = true
                enterFullscreen()
                // Returns early so exitFullscreen below only runs on the restoring branch.
                return
            } else {
                toolbar.visibility = View.VISIBLE
                bottomMenu.visibility = View.VISIBLE
                infoState = INFO_STATE_VISIBLE
                viewModel.isFullscreen = false
                viewModel.infostate = infoState
            }
            exitFullscreen()
        } else if (infoState == INFO_STATE_VISIBLE) {
            infoState = INFO_STATE_TEXT_ONLY
            viewModel.infostate = infoState
        } else {
            infoState = INFO_STATE_HIDDEN
            viewModel.infostate = infoState
        }
    }

    /**
     * Bit INFO_POS_THUMB (mask 2) controls the thumbnail strip and bit INFO_POS_TEXT (mask 4) the
     * caption: VISIBLE 7 shows both, TEXT_ONLY 5 shows only the caption, HIDDEN 0 shows neither.
     */
    private fun updateInfo() {
        val showloader = checkBit(infoState, INFO_POS_THUMB)
        mRecycler.visibility = if (showloader) View.VISIBLE else View.GONE
        val showpie = checkBit(infoState, INFO_POS_TEXT)
        txtDetail.visibility = if (showpie) View.VISIBLE else View.GONE
    }

    /**
     * On API 30 and above the window draws behind the system bars and hides the status and
     * navigation bars, letting a swipe show them briefly; older versions only set the fullscreen
     * flag on the decor view.
     */
    private fun enterFullscreen() {
        val window = mActivity.window
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            val controller = window.getInsetsController()
            controller?.let {
                it.hide(android.view.WindowInsets.Type.statusBars() or android.view.WindowInsets.Type.navigationBars())
                it.systemBarsBehavior =
                    android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    /**
     * Reverses enterFullscreen with the same API split; on older versions setting
     * SYSTEM_UI_FLAG_VISIBLE clears every system UI flag on the decor view.
     */
    private fun exitFullscreen() {
        val window = mActivity.window
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(true)
            window.getInsetsController()!!.show(
                android.view.WindowInsets.Type.statusBars() or android.view.WindowInsets.Type.navigationBars()
            )
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Later code casts this to GalleryActivity, so the fragment must be hosted by that
        // activity.
        mActivity = context as Activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?{

        val v = inflater.inflate(R.layout.fragment_gallery_pager, container, false)

        initViewModel()
        restoreData()
        // Thumbnail sizes come from the shorter screen side, so they are the same in both
        // orientations: 1080 px gives 1080 / 3.5 = 308 px, and 308 * 0.67 = 206 px for the second
        // size.
        val bmWidth = Math.min(
            Screen.getWidth(requireContext()),
            Screen.getHeight(requireContext())
        )

        val bmHeight = (bmWidth / THUMBS_SHOWN).toInt()
        val bmWidthSmall = (bmHeight * IMG_FACTOR).toInt()
        // The page counter is zero-padded: item 2 of 12 photos shows "03 de 12"; without a gallery
        // only the number is shown.
        val curItem = (mActivity as GalleryActivity).currentItem
        (mActivity as GalleryActivity).updatePageText(
            if (galeria != null) String.format(
                "%02d de %02d",
                curItem + 1,
                galeria!!.fotos?.size
            ) else String.format("%02d", curItem + 1)
        )
        mImagePager = v.findViewById(R.id.galleryBig)
        // Keeps one page on each side of the current one attached.
        mImagePager.setOffscreenPageLimit(1)
        // Forwards touches to the pager itself and swallows any IllegalArgumentException from it,
        // logging a warning and reporting the event as unhandled.
        mImagePager.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                var handled = false
                try {
                    handled = mImagePager.onTouchEvent(event)
                } catch (e: IllegalArgumentException) {
                    Log.w("GalleryPager", "IAE on touch event " + e.message)
                }
                return handled
            }
        })

        mImagePagerAdapter = ZoomImagePagerAdapter(
            this,
            galeria, Screen.getHeight(
                requireContext()
            )
        )
        mImagePager.setAdapter(mImagePagerAdapter)
        // Jumps without animation to the item the activity already holds.
        mImagePager.setCurrentItem(curItem, false)
        txtDetail = v.findViewById(R.id.txt_gallery_detail)

        txtDetail.setText(if (galeria?.fotos != null) galeria!!.fotos?.get(curItem)?.pie
        else "")
        bottomMenu = v.findViewById(R.id.bottom_menu)
        val dm = Utils.getDataManager(
            requireContext()
        )
        // The caption text size comes from the pieGaleria style's textSize property and is applied
        // in sp; without that style or property the layout's size stays.
        val styles = dm.getStyles(5)
        var s: Style? = null
        if (styles?.containsKey("pieGaleria") == true) s = styles["pieGaleria"]
        if (s != null) {
            var prop = s.getProperty("textSize")
            if (prop != null && prop.size > 0) {
                prop = s.getProperty("textSize")
                val fontsize = prop!!.size
                v.findViewById<TextView>(R.id.txt_gallery_detail)
                    .setTextSize(fontsize.toFloat())
            }
        }
        // Thumbnails are built from the same fotos list in the same order, so a thumbnail position
        // is a pager position and tapping one moves the pager there.
        val mElem: MutableList<MediaElement?> = ArrayList()
        if (galeria != null) {
            val elementos = ArrayUtils.toArrayList(galeria!!.fotos!!)
            mElem.addAll(elementos)
        }

        mRecycler = v.findViewById(R.id.recycler_gallery)
        mRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mAdapter = SimpleThumbAdapter(
            mElem as List<MediaElement>,
            bmHeight,
            bmWidthSmall,
            SimpleThumbAdapter.ThumbListener { position ->
                mImagePager.setCurrentItem(
                    position
                )
            },
            inflater.context, false
        )
        mRecycler.adapter = mAdapter
        mAdapter.setItemSelected(curItem)
        mRecycler.scrollToPosition(curItem)
        v.findViewById<View>(R.id.btn_info_gallery).setOnClickListener(ocListener)
        v.findViewById<View>(R.id.btn_view_type).setOnClickListener(ocListener)
        // Share is hidden when the current photo's tipowss is null or empty; with no gallery the
        // listener is attached, but the click handler does nothing.
        if (galeria != null) {
            val curUrl: String = galeria!!.fotos?.get((mActivity as GalleryActivity)
                .currentItem)?.tipowss ?: ""
            if (Utilities.isNullorEmpty(curUrl)) {
                v.findViewById<View>(R.id.btn_gallery_share).visibility = View.GONE
            } else {
                v.findViewById<View>(R.id.btn_gallery_share).setOnClickListener(ocListener)
            }
        } else {
            v.findViewById<View>(R.id.btn_gallery_share).setOnClickListener(ocListener)
        }
        // The rotate button is only visible when rotateImage is true.
        val rot90 = v.findViewById<View>(R.id.btn_rotate_90)
        rot90.visibility = View.GONE
        rot90.setOnClickListener(ocListener)

        if (rotateImage) {
            rot90.visibility = View.VISIBLE
            rot90.setOnClickListener(ocListener)
        }
        // Sends one infostats module code or the other depending on whether the gallery title is
        // empty, then a Cxense hit for the canonical url using the username and site group id from
        // configuration.
        if (galeria != null) {
            if (Utilities.isNullorEmpty(galeria!!.titulo)) {
                Utils.sendInfostats(
                    activity,
                    "71",
                    galeria!!.infostatsIdfp, null
                )
            } else {
                Utils.sendInfostats(
                    activity,
                    "123",
                    galeria!!.infostatsIdfp, null
                )
            }
            val cxenseuser = Utils.getDataManager(
                requireContext()
            ).getConfig(Config.CX_USERNAME)
            val cxensePass = Utils.getDataManager(
                requireContext()
            ).getConfig(Config.CX_SITEGROUP_ID)
            GRCxense.sendCXenseHit(
                cxenseuser, "api&user&CXENSE_API_KEY_PLACEHOLDER", cxensePass,
                galeria!!.urlCanonica, Utilities.getReffpUser(activity), getString(R.string.idgrupo)
            )
        }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar belongs to the activity layout, so it is looked up on the activity; it must
        // be set before onResume or nextInfoState touches it.
        toolbar = mActivity.findViewById<Toolbar>(R.id.main_toolbar)
    }

    override fun onResume() {
        super.onResume()
        // Registered here and removed in onPause, so page selections only update the activity and
        // caption while the fragment is resumed.
        mImagePager.registerOnPageChangeCallback(opcListener)
        // Re-syncs with the activity's current item, which may have changed while this fragment
        // was paused.
        mImagePager.setCurrentItem((mActivity as GalleryActivity).currentItem, false)
        updateInfo()
        // Reapplies a fullscreen state restored from the view model after recreation.
        if (fullscreen) {
            toolbar.visibility = View.GONE
            bottomMenu.visibility = View.GONE
            enterFullscreen()
        }
    }

    override fun onPause() {
        super.onPause()
        mImagePager.unregisterOnPageChangeCallback(opcListener)
    }

    /**
     * Tests one bit: pos 2 gives mask 4, so 5 passes and 3 does not.
     */
    private fun checkBit(value: Int, pos: Int): Boolean {
        val tmp = 1 shl pos
        return (value and tmp) > 0
    }

    private val opcListener: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        // Keeps the activity's currentItem, the page counter, the caption, the thumbnail scroll
        // and the selected thumbnail in step with the swiped page.
        override fun onPageSelected(position: Int) {
            (mActivity as GalleryActivity).currentItem = position
            (mActivity as GalleryActivity).updatePageText(
                if (galeria != null) String.format(
                    "%02d de %02d", position + 1,
                    (galeria!!.fotos?.size)
                ) else String.format("%02d", position + 1)
            )
            val txtDetail = view?.findViewById<View>(R.id.txt_gallery_detail) as TextView
            // Falls back to empty text when there is no gallery or caption, and renders the
            // caption through fromHtml.
            val pTxt: String = if (galeria != null) galeria!!.fotos?.get(position)?.pie ?: "" else ""
            txtDetail.text = Utilities.fromHtml(pTxt)
            mRecycler.smoothScrollToPosition(position)
            // Launching on the main dispatcher posts the selection, so it runs after this callback
            // returns rather than inside it.
            CoroutineScope(Dispatchers.Main).launch { mAdapter.setItemSelected(position) }
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * Shared by every button wired in onCreateView, dispatching on the view id.
     */
    private val ocListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.btn_info_gallery -> {
                nextInfoState()
                updateInfo()
            }
            // Asks the activity to load its grid and reports the switch to infostats.
            R.id.btn_view_type -> {
                (mActivity as GalleryActivity).loadGrid()
                Utils.sendInfostats(activity, "121", "DesarrolloMovil_381", null)
            }
            // Shares the current photo through the Share library, then reports the chosen network
            // as a module derived from sharedOn, together with the gallery's id, publish date and
            // whether libre equals 1.
            R.id.btn_gallery_share -> if (galeria != null) {
                val foto: MediaElement = galeria!!.fotos?.get((mActivity as GalleryActivity)
                    .currentItem)!!
                val sc = Utils.getShareContent(mActivity, foto)
                val configs = Utils.getShareConfigs(mActivity)
                val share = Share.getInstance(configs, Utils.getShareKeys(mActivity))
                share.share(mActivity, sc, 0, object : Share.OnShareListener {
                    override fun onShare(sharedOn: Int) {
                        val psrc = Utils.getSharedModule(sharedOn)
                        Utils.sendInfostats(
                            mActivity, psrc,
                            galeria!!.infostatsIdfp,
                            galeria!!.infostatsFechapub,
                            galeria!!.libre == 1, null
                        )
                    }
                }, null, null)
            }
            R.id.detail_btn_back -> mActivity.onBackPressed()
            // Each tap bakes a copy of the shown bitmap rotated 90 degrees counterclockwise, so an
            // 800x600 image becomes 600x800. The page view is found by a tag equal to the current
            // index as a string.
            R.id.btn_rotate_90 -> {
                val index = (mActivity as GalleryActivity).currentItem
                val v = mImagePager.findViewWithTag<View>(
                    index.toString()
                )
                val iv = v.findViewById<ImageView>(R.id.PhotoDetail_tiv_main)
                val matrix = iv.imageMatrix
                // setRotate replaces whatever the matrix held, so the copy gets only this
                // rotation; filtering is on when the copy is drawn.
                matrix.setRotate(-90f)
                val bitmapDrawable: BitmapDrawable? = iv.drawable as BitmapDrawable?
                if (bitmapDrawable != null) {
                    val bitmap = bitmapDrawable.bitmap
                    val rotatedBitmap = Bitmap.createBitmap(
                        bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
                    )
                    iv.setImageBitmap(rotatedBitmap)
                }
            }
            else -> com.tallevel.grdroid.log.Log.e(TAG, "onClick(): unknown view")
        }
    }

    /**
     * Pages one GalleryPageFragment per photo url; FragmentStateAdapter ties the page fragments to
     * this fragment's lifecycle.
     */
    private inner class ZoomImagePagerAdapter(
        fm: Fragment,
        mImage: Galeria?,
        height: Int
    ) : FragmentStateAdapter(fm) {
        /**
         * Photos with a null imageUrl get an empty url, so pager positions always match
         * galeria.fotos indices. createFragment and onPageSelected index galeria.fotos by
         * pager position.
         */
        private val fotos: MutableList<String> = ArrayList()

        init {
            val fotos = mImage?.fotos
            if (fotos != null && !fotos.isEmpty()) {
                for (foto in fotos) {
                    val mainImage: String? = foto?.imageUrl
                    this.fotos.add(mainImage ?: "")
                }
            }
        }

        override fun getItemCount(): Int {
            return fotos.size
        }

        /**
         * Passes the photo's url, its position and the ftVidFolio at the same position in
         * galeria.fotos, relying on the index alignment described above.
         */
        override fun createFragment(position: Int): Fragment {
            val url = fotos[position]
            return GalleryPageFragment.getInstance(
                url,
                position,
                0f,
                GalleryPageFragment.KEY_IS_VIEW_INDIVIDUAL_IMG,
                null,
                if(galeria!=null)galeria!!.fotos?.get(position)?.ftVidFolio else ""
            )
        }
    }

    companion object {
        val TAG = "GalleryPagerFragment"
        private const val INFO_POS_THUMB = 1
        private const val INFO_POS_TEXT = 2
        // Bit masks over INFO_POS_THUMB (thumbnails) and INFO_POS_TEXT (caption)
        private const val INFO_STATE_HIDDEN = 0
        private const val INFO_STATE_VISIBLE = 7
        private const val INFO_STATE_TEXT_ONLY = 5
        private const val IMG_FACTOR = 0.67
        private const val THUMBS_SHOWN = 3.5

        /**
         * Stores the arguments in fields rather than in the arguments bundle; they reach the view
         * model when onCreateView first builds it.
         */
        fun getInstance(gallery: Galeria, currentItem: Int, rotateImage: Boolean): GalleryPagerFragment {
            val f = GalleryPagerFragment()
            f.galeria = gallery
            f.rotateImage = rotateImage
            return f
        }
    }
}
