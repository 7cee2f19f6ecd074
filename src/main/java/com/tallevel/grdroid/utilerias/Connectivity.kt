package com.tallevel.grdroid.utilerias

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/**
 * Estado de la conexión del dispositivo.
 */
object Connectivity {
    @Volatile
    private var online: Boolean? = null

    private fun manager(context: Context): ConnectivityManager? =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    /**
     * Sigue los cambios de la red por defecto, para que isOnline responda sin consultar cada vez.
     */
    @JvmStatic
    fun initOnlineValidator(context: Context) {
        val cm = manager(context) ?: return
        online = isConnected(context)
        cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                online = true
            }

            override fun onLost(network: Network) {
                online = isConnected(context)
            }
        })
    }

    @JvmStatic
    fun isOnline(context: Context?): Boolean {
        if (context == null) return false
        return online ?: isConnected(context)
    }

    @Suppress("DEPRECATION")
    private fun isConnected(context: Context): Boolean =
        manager(context)?.activeNetworkInfo?.isConnected == true

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isConnectedWifi(context: Context?): Boolean {
        val info = context?.let { manager(it)?.activeNetworkInfo } ?: return false
        return info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isConnectedMobile(context: Context?): Boolean {
        val info = context?.let { manager(it)?.activeNetworkInfo } ?: return false
        return info.isConnected && info.type == ConnectivityManager.TYPE_MOBILE
    }
}
