/*
 * Shows a secondary front page for one section. openPortada packs the id, feed URL and title into
 * an intent, and onCreate reads those same private keys back. It adds PortadaFragment on first
 * creation, fills the secondary title, and hides the utility and section-search bars. Without
 * extras, the activity backs out at once.
 */
package com.tallevel.noticiasplay.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.fragments.PortadaFragment

class PortadaActivity : ParentActivity() {
    /**
     * A single shared listener is used, so the back view just triggers onBackPressed.
     */
    private val mClickListener = View.OnClickListener { onBackPressed() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_portada)
        val extras = intent.extras
        if (extras != null) {
            // The fragment is created only on first creation. The title and listeners below are
            // set on every creation, because views are rebuilt.
            if (savedInstanceState == null) {
                val fm = supportFragmentManager
                val ft = fm.beginTransaction()
                val id = extras.getInt(KEY_ID)
                // If openPortada was given a null feedUrl, Bundle.getString returns the default ""
                // here, not null.
                val feedUrl = extras.getString(KEY_FEED_URL, "")
                val frag = PortadaFragment.getInstance(id, feedUrl, false, true)
                ft.replace(R.id.portada_frame, frag)
                ft.commit()
            }
            findViewById<View>(R.id.back).setOnClickListener(mClickListener)
            val title = findViewById<TextView>(R.id.secondary_title)
            title.text = extras.getString(KEY_TITULO)

            //ocultar toolbar de utilerias
            (findViewById<View?>(R.id.llUtilerias))?.visibility = View.GONE

            //ocultar boton busqueda de secciones.
            findViewById<View?>(R.id.llSearchFromSection)?.visibility = View.GONE
        } else onBackPressed()
    }

    override fun getCloseBehavior(): CloseBehavior {
        // [Paywall] - Comportamiento para cierre
        return CloseBehavior.build(2)
    }

    companion object {
        const val TAG = "PortadaActivity"
        private const val KEY_ID = "id"
        private const val KEY_FEED_URL = "feedUrl"
        private const val KEY_TITULO = "titulo"

        /**
         * This is the only producer of the private keys, so callers should open the screen through
         * this method.
         */
        fun openPortada(ctx: Context, id: Int, feedUrl: String?, titulo: String?) {
            val b = Bundle()
            b.putInt(KEY_ID, id)
            b.putString(KEY_FEED_URL, feedUrl)
            b.putString(KEY_TITULO, titulo)
            val i = Intent(ctx, PortadaActivity::class.java)
            i.putExtras(b)
            ctx.startActivity(i)
        }
    }
}
