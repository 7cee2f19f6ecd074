// Stand-in for VPAIDMode of a later android-youtube-player (not in the served core 12.1.2, served by no
// registry): whether the player's ads may run VPAID creatives.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options

enum class VPAIDMode {
    DISABLED,
    ENABLED,
    INSECURE,
}
