package com.tallevel.noticiasplay.splash

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.activity.SystemBarStyle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.ads.MobileAds
import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.utilities.Utils
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {

    override fun onCreate( savedInstanceState: Bundle? ) {
        super.onCreate( savedInstanceState )
        // Content is drawn behind transparent system bars with light icons, so the inset listener
        // below must pad the layout to keep the logo and texts uncovered.
        enableEdgeToEdge( SystemBarStyle.dark( Color.TRANSPARENT ) )
        setContentView( R.layout.activity_splash )

        val rootView = findViewById<View>( android.R.id.content )
        val context = this
        //region Asignación de Ancho para el logo
        //Ancho inicial del logo
        var scale = .5154
        //Si NO es Tablet Y está en modo Vertical...
        if( !Screen.isTablet( context ) && Screen.isPortrait( context ) ) {
            //Enlarge logo
            scale = .7
        }
        //Asigna el nuevo ancho al logo
        findViewById<View>( R.id.Splash_img_logo ).layoutParams.width =
                (Screen.getWidth( context ) * scale).toInt()
        //endregion

        //region Asignación de Texto para DIA
        findViewById<TextView>( R.id.Splash_txt_dia ).text = SimpleDateFormat( "EEEE", Utils.LOCALE_MX )
            .format( Date() )
            .uppercase( Utils.LOCALE_MX )
        //endregion

        //region Asignación de Texto para FECHA
        findViewById<TextView>( R.id.Splash_txt_fecha ).text = SimpleDateFormat( "d MMMM yyyy", Utils.LOCALE_MX )
            .format( Date() )
            .lowercase( Utils.LOCALE_MX )
        //endregion

        //region [ANIMATION] Animación para el logo de la App
        val logo = findViewById<View>( R.id.Splash_img_logo )
        // The logo width set above is a share of screen width: on a 1080 px phone in portrait 0.7
        // gives 756 px, otherwise 0.5154 gives 556 px.
        Utils.startAnimation( context, logo, R.anim.pulse_splash )
        //endregion

        //region [MOBILE ADS]
        AppStartup.instance.initNotificationsPermissionLauncher( this )
        AppStartup.instance.start( this )

        //Initialize AdMob
        CoroutineScope( Dispatchers.IO ).launch {
            // AdMob starts on an IO coroutine so onCreate is not held up; the empty callback
            // ignores the status.
            MobileAds.initialize( applicationContext ) {}
        }
        //endregion

        //region ViewCompat Inset Handling
        /*ROOT VIEW receives the system bars measurements.
        CHILD VIEW applies those measurements as padding.*/
        ViewCompat.setOnApplyWindowInsetsListener( rootView ) { v: View, windowInsets: WindowInsetsCompat ->
            //Get System Bars insets.
            val insets = windowInsets.getInsets( WindowInsetsCompat.Type.systemBars() )
            // Padding goes on the inner layout rather than the content root, and the insets are
            // returned unchanged so other views still receive them.
            val layout = v.findViewById<RelativeLayout>( R.id.activity_splash )
            //Apply padding insets
            layout.setPadding( insets.left, insets.top, insets.right, insets.bottom )
            //Return the insets unchanged.
            windowInsets
        }
        //endregion
    }

    override fun onDestroy() {
        //Destroy View component(s)
        findViewById<ImageView>( R.id.Splash_img_logo ).setImageDrawable( null )
        //Destroy Ad component(s)
        AdvertisementNexus.destroyNexus( findViewById( R.id.Splash_rly_flipContainer ) )
        AdvertisementNexus.destroyNexus( findViewById( R.id.Splash_lyt_adBtmContainer ) )
        // Both ad containers and the logo drawable are released while their views can still be
        // found; super.onDestroy() runs last.
        super.onDestroy()
    }

    @Suppress( "OverridingDeprecatedMember", "DeprecatedCallableAddReplaceWith" )
    @Deprecated( "Deprecated in Java" )
    override fun onRequestPermissionsResult( requestCode: Int, permissions: Array<out String>, grantResults: IntArray ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults )
        AppStartup.instance.permission
                .onRequestPermissionsResult( this, requestCode, arrayOf( *permissions ), grantResults )
    }

    override fun onPause() {
        // Cleared before super.onPause(), while onResume sets it only after super.onResume(), so
        // AppStartup treats the activity as foreground only between those two points.
        AppStartup.instance.foreground = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AppStartup.instance.foreground = true

        // On every resume the foreground flag is set first, then Main opens if AppStartup already
        // has shouldOpenMain set.
        if( AppStartup.instance.shouldOpenMain ) {//Auto-open Main
            AppStartup.instance.openMain( this )
        }
    }

    companion object {

        /**
         * Reloads app data.
         * @param a -> Caller Activity
         */
        @JvmStatic
        fun reloadAppData( a: Activity ) {
            // Passing true marks this as a reload, unlike the plain start made in onCreate.
            AppStartup.instance.start( a, true )
        }

    }

}
