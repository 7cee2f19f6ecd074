package com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_photo

/**
 * User events of the photo screen; GossipActivity handles each one.
 */
sealed class GossipPhotoAction {
    data object ClickTakePhoto : GossipPhotoAction()
    data object ClickSelectPhoto : GossipPhotoAction()
    data object Continue : GossipPhotoAction()
    data object TakeAnotherPhoto : GossipPhotoAction()
    data object NavigateBack : GossipPhotoAction()
}
