/*
 * Hosts the photo store screen. onCreate turns on edge-to-edge drawing, styles the toolbar title,
 * and adds FototiendaFragment into R.id.content on first creation only. An insets listener then
 * pads the toolbar so it clears the system bars. Back presses, whether from the toolbar button or
 * the system, also hide the keyboard.
 */
package com.tallevel.noticiasplay.activities

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.activity.SystemBarStyle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.fragments.FototiendaFragment
import com.tallevel.noticiasplay.utilities.Utils

class FototiendaActivity : ParentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge(statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT))
        setContentView(R.layout.activity_fototienda)

        val root = findViewById<View>(android.R.id.content)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Back navigation
        val backBtn = findViewById<ImageButton>(R.id.back)
        // Calls the overridden onBackPressed below, so the toolbar button also hides the keyboard.
        backBtn.setOnClickListener { onBackPressed() }

        // Title con color diferente en los primeros caracteres
        val fullText = getString(R.string.fototienda)
        val styledTitle = SpannableString(fullText)

        val color = Color.RED
        // Only the first four characters are colored red, so the fototienda string must have at
        // least four characters, or setSpan throws.
        val endIndex = 4

        styledTitle.setSpan(
            ForegroundColorSpan(color),
            0,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The bold span covers the whole string, overlapping the red span. For a ten-character
        // title, indices 0–3 are red and bold and 4–9 are bold only.
        styledTitle.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            styledTitle.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        findViewById<TextView>(R.id.title).text = styledTitle

        // Load Fragment
        if (savedInstanceState == null) {
            // Skipped when savedInstanceState is not null, because the fragment manager restores
            // the existing fragment, and a new replace would discard its state.
            val ft = supportFragmentManager.beginTransaction()
            ft.replace(R.id.content, FototiendaFragment())
            ft.commit()
        }

        // Edge-to-Edge insets (toolbar ajustada)
        ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
            val systemInsets =
                insets.getInsets(WindowInsetsCompat.Type.systemBars())

            val toolbar = view.findViewById<Toolbar>(R.id.toolbar)

            // Edge-to-edge lets content draw under the status bar, so the top system inset goes
            // into the toolbar's top padding. The existing bottom padding is kept. The listener
            // can run again, and each time it sets the padding rather than adding to it.
            toolbar.setPadding(
                systemInsets.left,
                systemInsets.top,
                systemInsets.right,
                toolbar.paddingBottom
            )

            // Insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super, so the keyboard is hidden as the activity finishes.
        Utils.hideKeyboard(this)
    }

    override fun getCloseBehavior(): CloseBehavior {
        // Passes the inherited mExpContentId and mExpOpenByDef into the close behavior.
        return CloseBehavior
            .build(1)
            .moduleExperience(mExpContentId, mExpOpenByDef)
    }
}
