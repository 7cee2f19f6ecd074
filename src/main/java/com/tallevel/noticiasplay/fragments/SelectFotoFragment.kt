/*
 * Gets one picture for the caller. A Compose screen offers the camera or the library, each choice
 * starts an outside activity, and onActivityResult turns a successful answer into a fragment
 * result and pops this fragment. The camera path shares captureImage with the result callback: it
 * holds the FileProvider uri given to the camera as its output, is set before the camera starts,
 * and is kept in the saved state so it survives the activity being recreated while the camera app
 * is in front. The library path needs no state, since its uri comes back in the result intent.
 */
package com.tallevel.noticiasplay.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.ojo_ciudadano.ui.screens.GossipPhotoScreen
import java.io.File

/**
 * The photo step of GossipFragment's citizen report: takes a photo with the camera or picks one
 * from the library, then goes back to GossipFragment with the picture's uri
 * (RESULT_KEY / KEY_URI), which e-mails it.
 */
class SelectFotoFragment : Fragment() {

    /**
     * Null until takePhoto builds a uri; it is read back only for CAPTURE_IMAGE_CALLED results.
     */
    private var captureImage: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        captureImage = savedInstanceState?.getParcelable<Uri>(STATE_CAPTURE_IMAGE)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(STATE_CAPTURE_IMAGE, captureImage)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            setContent {
                GossipPhotoScreen(
                    onClickTakePhoto = { takePhoto() },
                    onClickSelectPhotoFromLibrary = { openGallery() }
                )
            }
        }

    private fun openGallery() {
        val i = Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        startActivityForResult(i, GALLERY_INTENT_CALLED)
    }

    private fun takePhoto() {
        try {
            // The timestamp gives each capture its own file. getUriForFile throws if no provider
            // with this authority covers the cache dir; the catch only logs the error, and no
            // camera opens.
            val file = File(requireContext().cacheDir, "IMG_gossip_${System.currentTimeMillis()}.jpg")
            captureImage = FileProvider.getUriForFile(
                requireContext(), requireContext().packageName + ".fileprovider", file
            )
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureImage)
            startActivityForResult(intent, CAPTURE_IMAGE_CALLED)
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick sends no result and leaves this fragment on screen.
        if (resultCode != Activity.RESULT_OK) return
        val uri = when (requestCode) {
            GALLERY_INTENT_CALLED -> data?.data?.also {
                // Only the read and write grant bits the picker set are kept, and only those are
                // persisted, so the receiver can still open the uri later.
                val flags = data.flags and
                    (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                requireActivity().contentResolver.takePersistableUriPermission(it, flags)
            }
            // The uri given as EXTRA_OUTPUT is used, not anything from the result intent.
            CAPTURE_IMAGE_CALLED -> captureImage
            else -> null
        } ?: return
        setFragmentResult(RESULT_KEY, bundleOf(KEY_URI to uri))
        parentFragmentManager.popBackStack()
    }

    companion object {
        private const val TAG = "SelectFotoFragment"
        /**
         * Request codes tell the two launches apart in onActivityResult.
         */
        private const val GALLERY_INTENT_CALLED = 1
        private const val CAPTURE_IMAGE_CALLED = 2
        private const val STATE_CAPTURE_IMAGE = "SelectFotoFragment.captureImage"
        const val RESULT_KEY = "SelectFotoFragment.photo"
        const val KEY_URI = "uri"

        fun newInstance() = SelectFotoFragment()
    }
}
