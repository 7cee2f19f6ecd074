package com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_photo

/**
 * shouldShowPopup is true after a photo was added, until the user continues or adds another.
 */
data class GossipPhotoState(
    val shouldShowPopup: Boolean = false
)
