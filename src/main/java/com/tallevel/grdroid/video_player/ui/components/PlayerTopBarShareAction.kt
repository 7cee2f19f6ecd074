/*
 * Lists the share targets that the player top bar can offer.
 */
package com.tallevel.grdroid.video_player.ui.components

enum class PlayerTopBarShareAction {
    Newsletter,
    Facebook,
    X,
    Email,
    WhatsApp,
    Share
}
