package com.tallevel.grdroid.rrme_purchases

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Trampoline Activity that launches the paywall again through [RRMEPurchaseLauncher]
 * and then finishes itself
 */
class FinishedPurchaseTrampolineActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reopens the paywall in trampoline mode, then finishes so this activity never stays on
        // the back stack.
        RRMEPurchaseLauncher().launch(this, null, true)
        finish()
    }

}
