/*
 * Lets the user send a photo or video to a configured gossip address by e-mail, or go on to a
 * comment form. onCreateView hosts a Compose GossipScreen whose three callbacks call execute with
 * the camera, gallery or comments code. The camera path opens SelectFotoFragment and gets the
 * picked URI back through a fragment result listener. The gallery path opens the system document
 * picker and gets the URI back in onActivityResult. Both paths end in startEmail, which builds one
 * send intent per installed mail app and offers them all in a single chooser.
 */
package com.tallevel.noticiasplay.fragments

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.ojo_ciudadano.ui.screens.GossipScreen
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils

class GossipFragment: Fragment() {
    private lateinit var gossipScreen: ComposeView

    /**
     * Dispatches on one of the TYPE_ codes from the companion, and any other value does nothing.
     * Camera and comments replace the activity's content container with a new fragment. That
     * change is animated and added to the back stack under the fragment's class name, so Back
     * returns here. Gallery starts a picker whose result comes back to onActivityResult.
     */
    fun execute(action: Int) {
        if (action == TYPE_CAMERA) {
            val ft = requireActivity().supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(
                    R.anim.enter_from_right,
                    R.anim.exit_to_left,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
                )
            }
            val fragment = SelectFotoFragment.newInstance()
            ft.replace(R.id.content, fragment)
            ft.addToBackStack(SelectFotoFragment::class.java.name)
            ft.commit()
        } else if (action == TYPE_GALLERY) {
            // Limits the document picker to openable video documents, so the returned URI can be
            // read as a stream. The GALLERY_KITKAT_INTENT_CALLED request code tells
            // onActivityResult to persist access to it.
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.setType("video/*")
            startActivityForResult(intent, GALLERY_KITKAT_INTENT_CALLED)
        } else if (action == TYPE_COMMENTS) {
            val ft = requireActivity().supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(
                    R.anim.enter_from_right,
                    R.anim.exit_to_left,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
                )
            }
            val fragment = GossipEmailFragment.newInstance()
            ft.replace(R.id.content, fragment)
            ft.addToBackStack(GossipEmailFragment::class.java.name)
            ft.commit()
        }
    }

    /**
     * Does nothing for a null URI or when the fragment is detached. Config values from the data
     * manager supply the subject prefix, the recipient and the body title. The HTML body is
     * reduced to plain text through Utilities.fromHtml and toString.
     */
    private fun startEmail(uri: Uri?) {
        val activity = activity ?: return

        uri?.let {
            val attachments = ArrayList<Uri>().apply {
                add(it)
            }

            val dm = Utils.getDataManager(activity)
            val title = dm.getConfig(Config.VAL_GOSSIP_TITLE)
            val bodyText = "<br><br><br>$title</p>"

            // Used only to ask the package manager which apps handle a mailto address; this intent
            // is never started itself.
            val emailIntent = Intent(
                Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", dm.getConfig(Config.VAL_GOSSIP_EMAIL), null)
            )

            if (getActivity() != null) {
                val resInfo = requireActivity()
                    .packageManager
                    .queryIntentActivities(emailIntent, 0)
                val messageIntentList = ArrayList<LabeledIntent>()

                // With no mail app found, a dialog is shown and no chooser opens.
                if (resInfo.size == 0) {
                    AlertDialog.Builder(getActivity())
                        .setMessage("No se encontraron apps")
                        .setPositiveButton("OK", null)
                        .show()
                } else {
                    // One labeled intent per mail app, offered together in a chooser
                    for (info in resInfo) {
                        // Each intent targets one app explicitly through component and carries the
                        // single-URI list as its stream. Read permission is granted so the
                        // receiving app can open the file.
                        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                            putExtra(
                                Intent.EXTRA_SUBJECT,
                                "${title}: Multimedia"
                            )
                            putExtra(
                                Intent.EXTRA_EMAIL,
                                arrayOf(dm.getConfig(Config.VAL_GOSSIP_EMAIL))
                            )
                            putExtra(
                                Intent.EXTRA_TEXT,
                                Utilities.fromHtml(bodyText)
                                    .toString()
                            )
                            putExtra(Intent.EXTRA_STREAM, attachments)
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                            component = ComponentName(
                                info.activityInfo.packageName,
                                info.activityInfo.name
                            )
                        }
                        messageIntentList.add(
                            LabeledIntent(
                                intent,
                                info.activityInfo.packageName,
                                info.loadLabel(requireActivity().packageManager),
                                info.icon
                            )
                        )
                    }

                    // The last labeled intent becomes the chooser's main target and the rest go in
                    // EXTRA_INITIAL_INTENTS, so each app appears once. With three mail apps, the
                    // third is the main intent and the first two are extra entries; with one app
                    // the extra array is empty.
                    val chooserIntent = Intent.createChooser(
                        messageIntentList.removeAt(messageIntentList.size - 1),
                        "Send email..."
                    ).apply {
                        putExtra(
                            Intent.EXTRA_INITIAL_INTENTS,
                            messageIntentList.toTypedArray()
                        )
                    }

                    startActivity(chooserIntent)
                }
            }
            // Runs whether or not a chooser was started.
            attachments.clear()
        }
    }

    /**
     * Only successful results that carry data are handled. Every such result reaches startEmail,
     * but only the gallery request also persists access to the URI.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data

            if (requestCode == GALLERY_KITKAT_INTENT_CALLED) {
                // Keeps just the read and write grant bits from the result's flags, since only
                // those can be persisted. If the picker granted read only, i equals
                // FLAG_GRANT_READ_URI_PERMISSION.
                val i = data.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

                requireActivity().contentResolver.takePersistableUriPermission(uri!!, i)
            }

            startEmail(uri)
        }
    }

    /**
     * Passes the configured description and three lambdas, in camera, gallery, comments order, to
     * GossipScreen.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_gossip_photo, container, false)
        val context = requireContext()
        val body = Utils.getDataManager(context).getConfig(Config.VAL_GOSSIP_DESCRIPTION)
        gossipScreen = view.findViewById(R.id.cv_gossip_screen)

        gossipScreen.setContent {
            GossipScreen(
                body,
                { execute(TYPE_CAMERA) },
                { execute(TYPE_GALLERY) },
                { execute(TYPE_COMMENTS) }
            )
        }

        // Runs each time the view is created, but a request is made only while the permission is
        // still missing.
        checkWritePermission()

        // The photo picked in SelectFotoFragment comes back here and is e-mailed.
        requireActivity().supportFragmentManager.setFragmentResultListener(SelectFotoFragment.RESULT_KEY, this) { _, result ->
            startEmail(result.getParcelable(SelectFotoFragment.KEY_URI))
        }

        return view
    }

    private fun checkWritePermission() {
        // Ask for storage write permission if it has not been granted yet
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_ASK_PERMISSIONS)
        }
    }

    /**
     * Only the first grant result is checked, and a denial shows a long, centered toast. super is
     * called for every request code.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Utilities.showCustomToast(resources.getString(R.string.permission_not_granted), Toast.LENGTH_LONG, Utils.TOAST_CENTER, requireActivity())
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * GALLERY_KITKAT_INTENT_CALLED is matched in onActivityResult and REQUEST_CODE_ASK_PERMISSIONS
     * in onRequestPermissionsResult. The TYPE_ values are the codes execute dispatches on.
     */
    companion object {
        private const val GALLERY_KITKAT_INTENT_CALLED = 1
        private const val REQUEST_CODE_ASK_PERMISSIONS = 507
        private const val TYPE_CAMERA = 0
        private const val TYPE_GALLERY = 1
        private const val TYPE_COMMENTS = 2
    }
}
