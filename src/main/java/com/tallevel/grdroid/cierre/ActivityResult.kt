package com.tallevel.grdroid.cierre

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.tallevel.grdroid.utilerias.Utilities

/**
 * Devuelve a la actividad que abrió el cierre (startActivityForResult) el resultado de la
 * verificación: resultCode, y en los extras estatus, token y mensaje; muestra el mensaje si viene.
 */
class ActivityResult : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mensaje = intent.getStringExtra("mensaje")
        if (!Utilities.isNullorEmpty(mensaje)) {
            Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show()
        }
        setResult(intent.getIntExtra("resultCode", RESULT_CANCELED), intent)
        finish()
    }
}
