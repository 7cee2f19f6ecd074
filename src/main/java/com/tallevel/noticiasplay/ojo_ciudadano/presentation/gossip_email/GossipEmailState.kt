/*
 * Holds the email screen's recipient, subject and typed comments, all empty at first.
 */
package com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_email

data class GossipEmailState(
    val email: String = "",
    val subject: String = "",
    val comments: String = ""
)
