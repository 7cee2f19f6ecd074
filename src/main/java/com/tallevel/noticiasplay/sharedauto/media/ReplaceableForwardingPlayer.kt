package com.tallevel.noticiasplay.sharedauto.media

import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.Player

/**
 * The player MusicService hands to its library session: every call goes through to the wrapped
 * ExoPlayer.
 */
class ReplaceableForwardingPlayer(player: Player) : ForwardingPlayer(player)
