/*
 * Shows a titled list screen whose title, URL, section id and widget flag all come from the
 * launching intent. On first creation it picks one of two LoMasVistoFragment factory overloads,
 * depending on the widget flag, and places the fragment in R.id.content. The intent must carry
 * extras, or the `!!` calls throw.
 */
package com.tallevel.noticiasplay.activities

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.fragments.LoMasVistoFragment

class LoMasVistoActivity : ParentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lomasvisto)

        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(mToolbar)

        val back = findViewById<ImageButton>(R.id.back)
        back.setOnClickListener {
            onBackPressed()
        }

        // The same title is passed to the fragment below.
        val title = intent.extras!!.getString("title")
        val tv = findViewById<TextView>(R.id.title)
        tv.text = title

        if (savedInstanceState == null) {
            var fragment: Fragment? = null
            val url = intent.extras!!.getString("url")
            // getInt returns 0 when the key is missing.
            val id_seccion = intent.extras!!.getInt("idSeccion")
            val isWidget = intent.extras!!.getBoolean("widget", false)
            // A widget launch uses the overload that also takes the flag. Otherwise the flag is
            // omitted and the argument order changes to id, url, title.
            fragment = if (isWidget) LoMasVistoFragment.newInstance(id_seccion, isWidget, title, url) else LoMasVistoFragment.newInstance(id_seccion, url, title)
            val fm = supportFragmentManager
            val ft = fm.beginTransaction()
            ft.replace(R.id.content, fragment!!)
            ft.commit()
        }
    }

    override fun getCloseBehavior(): CloseBehavior {
        return CloseBehavior
                .build(1)
                .moduleExperience(mExpContentId, mExpOpenByDef)
    }
}
