/*
 * Shows a bottom sheet for one SeccionLite and offers a button that asks the launcher to pin the
 * Glance news widget for that section. getInstance serializes the section into the fragment
 * arguments under SECCION_LITE, and onCreate reads it back. onCreateView renders Compose content
 * with a drag handle and the section name. On API 26 and above it also shows an "Agregar Widget"
 * button, which runs requestPinWidget in a composition-scoped coroutine and then dismisses the
 * sheet. The section's id and name are sent as PendingIntent extras, which reach
 * WidgetPinnedReceiver once the user confirms the pin.
 */
package com.tallevel.noticiasplay.menu.ui

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.os.BundleCompat
import androidx.glance.appwidget.GlanceAppWidgetManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.widget.receiver.NewsWidgetReceiver
import com.tallevel.noticiasplay.widget.receiver.WidgetPinnedReceiver
import kotlinx.coroutines.launch

class PortadaOptionsBottomSheetDialog : BottomSheetDialogFragment() {
    /**
     * Stays null if the arguments are missing or lack the SECCION_LITE key, for example when the
     * fragment is created without getInstance.
     */
    private var seccionLite: SeccionLite? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { arguments ->
            seccionLite = BundleCompat.getSerializable(arguments, SECCION_LITE, SeccionLite::class.java)
        }

       // With no section there is nothing to show, so the sheet closes. The UI below still reads
       // seccionLite as nullable and falls back to an empty title.
       if (seccionLite == null) dismiss()
    }

    /**
     * Permite requerir el widget
     */
    private suspend fun requestPinWidget() {
        // requireContext throws if the fragment is detached, so this must run while it is still
        // attached; the click handler dismisses only after this method returns.
        val glanceAppWidgetManager = GlanceAppWidgetManager(requireContext())
        val appWidgetManager = AppWidgetManager.getInstance(requireContext())

        // Pin requests exist only from API 26, and the launcher must also support them. This path
        // returns silently with no toast, unlike a failed request below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !appWidgetManager.isRequestPinAppWidgetSupported ) {
            return
        }

        // Create the PendingIntent object only if your app needs to be notified
        // that the user allowed the widget to be pinned. Note that if the pinning
        // operation fails, your app isn't notified. This callback receives the ID
        // /of the newly pinned widget (EXTRA_APPWIDGET_ID).
        val pendingIntent = PendingIntent.getBroadcast(
            requireContext(),
            0,
            Intent(requireContext(), WidgetPinnedReceiver::class.java).apply {
                // The receiver gets -1 when the section is missing. For a section with id 12, the
                // extra "section_id" is 12.
                putExtra("section_id", seccionLite?.id?:-1)
                putExtra("title", seccionLite?.name)
            },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )

        // If the current launcher supports widget pinning, the following call prompts the
        // user to confirm. If they confirm, the new App Widget is created and the callback
        // is invoked (see WidgetPinnedReceiver.kt).
        if (!glanceAppWidgetManager.requestPinGlanceAppWidget(
                NewsWidgetReceiver::class.java,
                successCallback = pendingIntent)) {
            //WIDGETS AND LAUNCHER INCOMPATIBILITY
            Toast.makeText(requireContext(), R.string.pin_widgets_not_supported, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Returns a ComposeView instead of an inflated layout. The DisposeOnViewTreeLifecycleDestroyed
     * strategy ties the composition to the fragment's view lifecycle, not to window attachment.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View  {
        // Compose dialog content
        return ComposeView(requireContext()).also { composeView ->
            composeView.setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )

            // Uses the same API 26 threshold as requestPinWidget and shouldShowMenu. Below it, the
            // button is left out entirely rather than shown disabled.
            val addWidgetsIsSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

            composeView.setContent {
                // This scope is cancelled when the composition is disposed, which also cancels a
                // pin request still in progress.
                val coroutineScope = rememberCoroutineScope()
                // Overrides only these three roles; every other colour comes from the default
                // light scheme.
                val customColors = lightColorScheme(
                    primary = colorResource(id = R.color.colorPrimary), // Canal de tinta
                    secondaryContainer = colorResource(id = R.color.colorPrimary).copy(alpha = 0.3f),
                    surfaceContainer = colorResource(id = R.color.bkg_dark_gray) // Color de fondo
                )
                MaterialTheme(
                    colorScheme = customColors,
                ) {
                    Column {
                        // Hosts the Material view-based drag handle inside Compose, since this
                        // sheet has no XML layout to place it in.
                        AndroidView(
                            factory = {
                                //Handler bar
                                BottomSheetDragHandleView(it)
                            },
                            modifier = Modifier.fillMaxWidth()
                        )
                        //Name of Portada
                        Text(
                            text = seccionLite?.name ?: "",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp),
                            fontSize = 18.sp,
                            textAlign = TextAlign.Center
                        )
                        //Is it support for ADD_WIDGETS
                        if(addWidgetsIsSupported) {
                            //Add Widget button
                            FilledTonalButton(
                                onClick = { coroutineScope.launch {
                                    // The request suspends; dismiss runs only after it returns,
                                    // including after the unsupported-launcher toast.
                                    requestPinWidget()
                                    dismiss()
                                }},
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp)
                                ) {
                                Text(text = "Agregar Widget")
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Bundle key shared by getInstance, which writes the section, and onCreate, which reads
         * it.
         */
        const val SECCION_LITE = "seccion_lite"
        const val TAG = "PortadaOptionsBottomSheetDialog"

        /**
         * Sets the arguments before the fragment is shown, so onCreate can find the section.
         * Arguments also survive fragment recreation, unlike constructor parameters.
         */
        fun getInstance(seccionLite: SeccionLite): PortadaOptionsBottomSheetDialog {
            val portadaOptionsBottomSheetDialog = PortadaOptionsBottomSheetDialog()
            val bundle = Bundle()
            bundle.putSerializable(SECCION_LITE, seccionLite)
            portadaOptionsBottomSheetDialog.arguments = bundle

            return portadaOptionsBottomSheetDialog
        }

        /**
         * Matches the API 26 check that gates the widget button, so it is true exactly when the
         * sheet would offer that button.
         */
        val shouldShowMenu: Boolean
            get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

}
