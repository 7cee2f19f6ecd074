/*
 * Maps each navigation destination to the fixed route string that NavHost registers.
 */
package com.tallevel.noticiasplay.ojo_ciudadano.presentation

sealed class GossipNavigationItem (
    val route: String
) {
    data object Home: GossipNavigationItem("HOME")
    data object Photo: GossipNavigationItem("PHOTO")
    data object Email: GossipNavigationItem("EMAIL")
}
