/*
 * Hosts a Compose navigation flow in which the user picks photos from the gallery, takes photos
 * with the camera or picks videos, then hands the collected media or a typed comment to an email
 * app. UI actions from the Compose screens come back through three callbacks and are turned into
 * navigation, picker or camera intents, or email intents. Results arrive in onActivityResult,
 * which appends each URI to the shared uris list. startEmail sends that list and then clears it.
 * captureImage is kept across activity recreation so a camera result can still find its file.
 */
package com.tallevel.noticiasplay.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.rememberNavController
import com.tallevel.grdroid.cierre.FBHelper
import com.tallevel.grdroid.cierre.paywall.CierreActivity
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.storage.AppStorage
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.GossipNavRoot
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.GossipNavigationItem
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_email.GossipEmailAction
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_email.GossipEmailViewModel
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_home.GossipAction
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_photo.GossipPhotoAction
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_photo.GossipPhotoViewModel
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class GossipActivity : CierreActivity() {
    private lateinit var photoViewModel: GossipPhotoViewModel
    private lateinit var emailViewModel: GossipEmailViewModel
    /**
     * Media URIs collected since the last send. Created empty in onCreate, filled in
     * onActivityResult and cleared at the end of startEmail. Elements are nullable because
     * captureImage may be null when added.
     */
    private var uris: MutableList<Uri?>? = null
    /**
     * Set to false by openGallery and true by takePhoto, so TakeAnotherPhoto reopens whichever
     * source was used last.
     */
    private var isCamera = false
    /**
     * Output URI given to the camera app. The camera result carries no URI, so onActivityResult
     * reads this field instead. It is saved in onSaveInstanceState because the activity may be
     * recreated while the camera is in front.
     */
    private var captureImage: Uri? = null
    private var cvGossipNavRoot: ComposeView? = null

    /**
     * Each access creates a new empty file named by the current time to the second, so two calls
     * within the same second return the same file; createNewFile then returns false, but the file
     * is still returned. Returns null on IOException.
     */
    private val tempFile: File?
        get() {
            try {
                val fileName =
                    "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Utils.LOCALE_MX).format(Date()) + ".jpg"
                val storageDir = File(AppStorage.getExternalStoragePath(this) + "files/")
                // mkdir creates only the last directory, so the external storage path from
                // AppStorage must already exist.
                if (!storageDir.exists()) storageDir.mkdir()
                val file = File(storageDir, fileName)
                file.createNewFile()
                return file
            } catch (e: IOException) {
                Log.e(TAG, "getTempFile() error ${e.message}")
                return null
            }
        }
    override fun getCloseBehavior(): CloseBehavior = CloseBehavior.build(2)
        .moduleExperience(mExpContentId, mExpOpenByDef)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT)
        )
        setContentView(R.layout.activity_gossip)
        // Starts empty on every creation; only captureImage is restored from the bundle, so
        // earlier selections are not kept across recreation.
        uris = ArrayList()
        captureImage = savedInstanceState?.getParcelable(STATE_CAPTURE_IMAGE)
        Utils.sendInfostats(applicationContext, "322", "DesarrolloMovil_380", null)
        // Must run before setupEmail and before the Compose lambdas read the lateinit view models,
        // or property access throws.
        initViewModels()
        emailViewModel.setupEmail(
            Utils.getDataManager(this).getConfig(Config.VAL_GOSSIP_EMAIL),
            Utils.getDataManager(this).getConfig(Config.VAL_GOSSIP_SUBJECT)
        )

        cvGossipNavRoot = findViewById(R.id.cv_gossip_nav_root)

        cvGossipNavRoot?.setContent {
            val navController = rememberNavController()

            GossipNavRoot(
                navController = navController,
                onGossipAction = { action ->
                    when (action) {
                        // Goes through the dispatcher so any registered back callbacks run before
                        // the default back behaviour.
                        GossipAction.NavigateBack -> {
                            this.onBackPressedDispatcher.onBackPressed()
                        }

                        GossipAction.ClickComments -> {
                            navController.navigate(GossipNavigationItem.Email.route)
                        }

                        GossipAction.ClickPhotos -> {
                            navController.navigate(GossipNavigationItem.Photo.route)
                        }

                        // Videos skip the photo screen: the picker result goes straight to
                        // startEmail in onActivityResult.
                        GossipAction.ClickVideos -> {
                            val i = Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                            i.addCategory(Intent.CATEGORY_OPENABLE)
                            i.type = "video/*"
                            startActivityForResult(i, VIDEO_INTENT_CALLED)
                        }
                    }
                },
                photoViewModel = photoViewModel,
                emailViewModel = emailViewModel,
                message = Utils.getDataManager(this).getConfig(Config.VAL_GOSSIP_DESCRIPTION),
                onEmailAction = { action ->
                    emailViewModel.onAction(action)

                    when (action) {
                        // Comment changes are handled by the view model alone
                        is GossipEmailAction.ChangeComments -> { }
                        // onAction has already been applied above, so the state read here includes
                        // the latest comments.
                        GossipEmailAction.ClickSend -> {
                            val state = emailViewModel.state.value

                            sendEmailInviteUs(state.comments)
                        }
                        GossipEmailAction.NavigateBack -> {
                            navController.navigateUp()
                        }
                    }
                },
                onPhotoAction = { action ->
                    when (action) {
                        GossipPhotoAction.ClickSelectPhoto -> {
                            openGallery()
                        }

                        GossipPhotoAction.ClickTakePhoto -> {
                            takePhoto()
                        }

                        // Sends whatever media has been collected so far; startEmail does nothing
                        // if the list is empty.
                        GossipPhotoAction.Continue -> {
                            photoViewModel.dismissPopup()
                            startEmail()
                        }

                        GossipPhotoAction.NavigateBack -> {
                            navController.navigateUp()
                        }

                        // Repeats the last source, so the user can keep adding media before
                        // choosing Continue.
                        GossipPhotoAction.TakeAnotherPhoto -> {
                            photoViewModel.dismissPopup()
                            if (isCamera) takePhoto()
                            else openGallery()
                        }
                    }
                }
            )
        }
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to email apps. The recipient goes in
     * EXTRA_EMAIL, and the subject is the string resource followed by the configured title.
     */
    private fun sendEmailInviteUs(emailContent: String) {
        val i = Intent(
            Intent.ACTION_SENDTO,
            Uri.fromParts("mailto", "", null)
        )
        i.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf(Utils.getDataManager(this).getConfig(Config.VAL_GOSSIP_EMAIL))
        )
        i.putExtra(
            Intent.EXTRA_SUBJECT, resources.getString(R.string.gossip_asunto) +
                    Utils.getDataManager(this).getConfig(Config.VAL_GOSSIP_TITLE)
        )
        i.putExtra(Intent.EXTRA_TEXT, emailContent)
        startActivity(Intent.createChooser(i, "Email:"))
    }

    /**
     * Email apps are found by querying handlers of a mailto SENDTO intent. Each one gets its own
     * ACTION_SEND_MULTIPLE intent pinned to its component, so attachments can be sent while only
     * email apps are offered.
     */
    private fun startEmail() {
        if (uris == null || uris!!.isEmpty()) {
            return
        }

        val subject = Utils.getDataManager(this).getConfig(Config.VAL_GOSSIP_TITLE)
        val message = "<br><br><br>$subject</p>"

        val emailIntent = Intent(
            Intent.ACTION_SENDTO,
            Uri.fromParts("mailto", Utils.getDataManager(this).getConfig(Config.VAL_GOSSIP_EMAIL), null)
        )
        try {
            val resInfos = this.packageManager.queryIntentActivities(emailIntent, 0)
            val shareIntents = ArrayList<Intent>()
            // With no handler, a dialog is shown and nothing is sent, but the list is still
            // cleared below.
            if (resInfos.size == 0) {
                AlertDialog.Builder(this)
                    .setMessage("No se encontraron apps")
                    .setPositiveButton("OK", null)
                    .show()
            } else {
                for (info in resInfos) {
                    val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "$subject: Multimedia")
                    shareIntent.putExtra(
                        Intent.EXTRA_EMAIL,
                        arrayOf(Utils.getDataManager(applicationContext).getConfig(Config.VAL_GOSSIP_EMAIL))
                    )
                    // The HTML message is passed through Utilities.fromHtml and sent as plain
                    // text.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, Utilities.fromHtml(message).toString())
                    // The cast relies on onCreate having created uris as an ArrayList.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uris as ArrayList<Uri?>?)
                    // Lets the chosen app read the content URIs it receives.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    shareIntent.component = ComponentName(info.activityInfo.packageName, info.activityInfo.name)
                    shareIntents.add(shareIntent)
                }
                // The last intent becomes the chooser's main target and the rest are offered as
                // initial intents. For example, with three apps, the intent at index 2 is primary
                // and those at indexes 0 and 1 are extras.
                val chooserIntent = Intent.createChooser(shareIntents.removeAt(shareIntents.size-1), "Send email...")
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents.toTypedArray())
                startActivity(chooserIntent)
            }
        } catch (e: Exception) {
            Log.e(TAG, "startEmail() " + e.message)
        }

        // Runs whether the chooser started, a dialog was shown or an exception was logged, so the
        // next report starts with an empty list.
        if (uris != null) {
            uris!!.clear()
        }
    }

    /**
     * The result comes back under GALLERY_INTENT_CALLED, where the URI is added and the popup is
     * shown.
     */
    private fun openGallery() {
        isCamera = false
        val i = Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        startActivityForResult(i, GALLERY_INTENT_CALLED)
    }

    /**
     * The authority must match the FileProvider declared for this package, or getUriForFile throws
     * IllegalArgumentException. isCamera is set first, so TakeAnotherPhoto returns here even if
     * file creation fails. A null tempFile makes the !! throw, which the generic catch logs.
     */
    private fun takePhoto() {
        try {
            isCamera = true
            captureImage = FileProvider.getUriForFile(
                this,
                applicationContext.packageName + ".fileprovider",
                tempFile!!
            )
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureImage)
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
            startActivityForResult(intent, CAPTURE_IMAGE_CALLED)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, e.message)
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }
    }

    /**
     * Each result is forwarded to FBHelper first, then dispatched by request code. Only the camera
     * branch checks resultCode; the gallery branch relies on data being present.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        FBHelper.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            GALLERY_INTENT_CALLED -> if (null != data) {
                val originalUri = data.data
                // Keeps only the read and write bits that the picker actually granted in the
                // result flags.
                val takeFlags = data.flags and
                        (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                // A persistable grant keeps the document readable after this activity ends, which
                // the email app needs later.
                contentResolver.takePersistableUriPermission(originalUri!!, takeFlags)
                uris?.add(originalUri)
                // The popup lets the user choose Continue or TakeAnotherPhoto.
                photoViewModel.showPopup()
            }

            VIDEO_INTENT_CALLED -> {
                val path = data?.data
                if (path != null) uris?.add(path)
                // Sends at once, together with any photos already in the list. If nothing was
                // picked and the list is empty, startEmail returns without sending.
                startEmail()
            }

            CAPTURE_IMAGE_CALLED -> if (resultCode == Activity.RESULT_OK) {
                val img = captureImage
                // The camera has written the image into the file behind captureImage, so that URI
                // is the result.
                uris?.add(img)
                photoViewModel.showPopup()
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(STATE_CAPTURE_IMAGE, captureImage)
    }

    private fun initViewModels() {
        // Scoped to the activity, so the same instances survive configuration changes and are
        // passed into the Compose tree.
        photoViewModel = ViewModelProvider(this)[GossipPhotoViewModel::class.java]
        emailViewModel = ViewModelProvider(this)[GossipEmailViewModel::class.java]
    }

    companion object {
        /**
         * Request codes that onActivityResult uses to tell which launched intent a result belongs
         * to.
         */
        private const val GALLERY_INTENT_CALLED = 1
        private const val VIDEO_INTENT_CALLED = 2
        private const val CAPTURE_IMAGE_CALLED = 11
        private const val STATE_CAPTURE_IMAGE = "GossipActivity.captureImage"
        private const val TAG = "GossipActivity"
    }
}
