package com.tallevel.noticiasplay.playlists.utils

/**
 * A sealed type representing the current network connectivity state.
 *
 * Designed to be exhaustive when using `when` to handle different states.
 */
sealed interface NetworkConnectionState {

    /**
     * Represents a state where an active network is available.
     * This is the equivalent of CONNECTED.
     */
    data object Available : NetworkConnectionState

    /**
     * Represents a state where no active network is available.
     * This is the equivalent of DISCONNECTED.
     */
    data object Unavailable : NetworkConnectionState
}
