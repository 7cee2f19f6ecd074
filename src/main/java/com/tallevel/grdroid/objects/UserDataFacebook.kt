package com.tallevel.grdroid.objects

import java.util.Date

/**
 * Datos del usuario firmado con Facebook (Graph "me" y su token de acceso).
 */
class UserDataFacebook {
    var profileID: String? = null
    var name: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var tokenForBusiness: String? = null
    var profilePicture: String? = null
    var expirationDate: Date? = null
}
