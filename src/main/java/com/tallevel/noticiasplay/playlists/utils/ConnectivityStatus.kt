package com.tallevel.noticiasplay.playlists.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Retrieves the current connectivity state of the device.
 *
 * This is a context extension function that accesses the system's ConnectivityManager.
 *
 * @return [NetworkConnectionState.Available] if the device is connected to the internet, otherwise [NetworkConnectionState.Unavailable].
 */
fun Context.getCurrentConnectivityState(): NetworkConnectionState {
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return getCurrentConnectivityState(connectivityManager)
}

/**
 * Checks if the device has a network with internet capability.
 *
 * A connection is considered [NetworkConnectionState.Available] if it has the
 * [NetworkCapabilities.NET_CAPABILITY_INTERNET] capability.
 *
 * This function iterates through all available networks (Wi-Fi, cellular, etc.) and returns
 * [NetworkConnectionState.Available] as soon as it finds one with that capability.
 * If no such network is found after checking all of them, it returns
 * [NetworkConnectionState.Unavailable].
 *
 * @param connectivityManager An instance of the ConnectivityManager service.
 * @return [NetworkConnectionState.Available] if the device has a network with internet
 * capability, otherwise [NetworkConnectionState.Unavailable].
 */
private fun getCurrentConnectivityState(
    connectivityManager: ConnectivityManager
): NetworkConnectionState {
    // A network whose capabilities come back null counts as having no internet. Having no networks
    // at all also gives Unavailable, because any() on an empty list is false. Only the INTERNET
    // capability is checked, so a network that claims internet but is not validated still counts
    // as Available.
    val connected = connectivityManager.allNetworks.any { network ->
        connectivityManager.getNetworkCapabilities(network)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            ?: false
    }

    return if (connected) NetworkConnectionState.Available else NetworkConnectionState.Unavailable
}
