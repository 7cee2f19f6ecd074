package com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_home

/**
 * User events of the citizen report home screen; GossipActivity handles each one.
 */
sealed class GossipAction {
    data object NavigateBack : GossipAction()
    data object ClickPhotos : GossipAction()
    data object ClickVideos : GossipAction()
    data object ClickComments : GossipAction()
}
