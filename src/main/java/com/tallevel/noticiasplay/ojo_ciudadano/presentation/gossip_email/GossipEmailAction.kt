/*
 * Defines the three user inputs the gossip email screen sends to GossipEmailViewModel.onAction.
 */
package com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_email

sealed class GossipEmailAction {
    data class ChangeComments(val input: String): GossipEmailAction()
    data object ClickSend: GossipEmailAction()
    data object NavigateBack: GossipEmailAction()
}
