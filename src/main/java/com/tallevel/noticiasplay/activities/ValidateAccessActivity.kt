/*
 * Handles the link returned after a purchase. It shows a blank themed screen and waits briefly for
 * CierreApp to stop loading. It validates access only when the link reports success, may restart
 * MainActivity in a fresh task, and then closes.
 */
package com.tallevel.noticiasplay.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.rrme_purchases.RRMEPurchaseLauncher
import com.tallevel.noticiasplay.common.NoticiasTheme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class ValidateAccessActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent { NoticiasTheme { } }

        lifecycleScope.launch {
            // Wait at most 3 seconds for CierreApp to finish loading
            withTimeoutOrNull(3000) {
                Log.d(TAG, "Se espera a que no esté cargando nada")
                // Suspends until isLoading emits false; on timeout the block yields null and
                // execution continues regardless.
                CierreApp.isLoading.first { it == false }
                Log.d(TAG, "Terminar de esperar a que no esté cargando nada")
            }

            val data = intent.data
            // A missing URI or parameter gives null, so only result=success triggers validation.
            if (data?.getQueryParameter("result") == "success") {
                CierreApp.validarAccesoAsync(applicationContext, false, CIERRE_CALLER_ID)
            }
            if (RRMEPurchaseLauncher.cameFromTrampoline) {
                startActivity(
                    Intent(this@ValidateAccessActivity, MainActivity::class.java).apply {
                        // These flags clear the existing back stack so MainActivity becomes the
                        // task's root.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    })
                RRMEPurchaseLauncher.cameFromTrampoline = false
            }
            // Runs on every path, validated or not.
            finish()
        }
    }


    companion object {
        const val CIERRE_CALLER_ID = "from_purchase"
        const val TAG = "ValidateAccessActivity"
    }
}
