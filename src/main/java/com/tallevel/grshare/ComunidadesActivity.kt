/*
 * Shows a share dialog built from the activity's start extras and passes activity results on to
 * Share. The SHARE_TYPE int picks the buttons. A button click hands its int and the SHARE_CONTENT
 * bundle to Share.shareBy. A remembered boolean shows loading from the click until shareBy's
 * callback fires. Closing the dialog finishes the activity, and with no extras nothing is drawn.
 */
package com.tallevel.grshare

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.tallevel.grshare.presentation.ui.ShareDialog

class ComunidadesActivity : AppCompatActivity() {

    companion object {
        const val KEY_MYFOLDER = "Com_showfolder"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = this
        val extras = intent.extras

        setContent {
            if (extras != null) {
                val buttons = Share.getButtons(extras.getInt("SHARE_TYPE"))

                val state = remember {
                    mutableStateOf(false)
                }

                val isSharing = state.value

                // Keyed on extras and activity, so recomposition keeps the same lambda unless one
                // of those changes.
                val onShare: (Int) -> Unit =
                    remember(extras, activity) {
                        {
                            val bun = extras.getBundle("SHARE_CONTENT");
                            state.value = true
                            // Loading is cleared whatever status the callback reports, so a failed
                            // share also lets the dialog accept clicks again.
                            Share.shareBy(activity, bun, it) { status: Boolean ->
                                state.value = false
                            }
                        }
                    }
                val onClose = remember(activity) {
                    { activity.finish() }
                }

                // The first (modifier) parameter keeps its default value
                ShareDialog(
                    sharedButtons = buttons,
                    isLoading = isSharing,
                    onShareClick = onShare,
                    onClose = onClose,
                    showFolder = extras.getBoolean(KEY_MYFOLDER)
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Share sees the result before the superclass does.
        Share.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

}
