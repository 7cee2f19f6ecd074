/*
 * Shows an image screen in its own activity. open() puts the image URL into the launch intent.
 * onCreate reads the URL back and passes it to DetailImageZoomScreen, and navigating up from that
 * screen finishes the activity.
 */
package com.tallevel.noticiasplay.detail.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class DetailImageZoomActivity : ComponentActivity() {

    companion object {

        private const val EXTRA_IMAGE_URL = "imageUrl"

        fun open(context: Context, imageUrl: String) {
            val intent = Intent(context, DetailImageZoomActivity::class.java).apply {
                putExtra(EXTRA_IMAGE_URL, imageUrl)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate so that edge-to-edge layout and the semi-transparent
        // black status bar apply from the start.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.argb(0x78, 0x00, 0x00, 0x00))
        )
        super.onCreate(savedInstanceState)

        // This is null when the activity starts without the extra, and the screen receives that
        // null unchanged.
        val imageUrl = intent?.extras?.getString(EXTRA_IMAGE_URL)

        setContent {
            DetailImageZoomScreen(
                imageUrl = imageUrl,
                onNavigateUp = { finish() }
            )
        }
    }
}
