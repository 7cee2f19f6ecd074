package com.tallevel.grshare

/**
 * Claves de las redes sociales que la app entrega a [Share] (id de la app de Facebook y su
 * redirect, consumer key y secret de X/Twitter).
 */
class Keys {
    var facebookAppId: String? = null
    var facebookRedirectUri: String? = null
    var twitterConsumerKey: String? = null
    var twitterConsumerSecret: String? = null
}
