/*
 * Holds a user's profile and token fields as strings and turns them into a URL-encoded query
 * string. toQueryString pairs each field with a fixed key and encodes each value as UTF-8. Only
 * the values are encoded, not the keys. Unset fields default to "0" or "", so every key is still
 * sent.
 */
package com.tallevel.grdroid.cierre.api

import java.net.URLEncoder

import kotlin.text.Charsets

data class RSGuardaDatosUsuarioDto(
    val TokenForBusiness: String = "",
    val UserId: String = "0",
    val AccessToken: String = "",
    val ExpiresDate: String = "",
    val Cover: String = "",
    val Name: String = "",
    val FirstName: String = "",
    val LastName: String = "",
    val Age_range_min: String = "0",
    val Age_range_max: String = "0",
    val Link: String = "",
    val Gender: String = "",
    val Locale: String = "",
    val Timezone: String = "0",
    val Verified: String = "",
    val Update_time: String = "",
    val Email: String = "",
    val PictureProfile: String = "",
    val Origen: String = "0",
    val registro: String = "0",
    val idApp: String = "0"
) {
    fun toQueryString(): String {
        // Pairs are joined with "&" in listing order, so UserId "7" and Name "Ana B" give
        // "…&UserId=7&…&Name=Ana+B&…".
        return listOf(
            "TokenForBusiness" to TokenForBusiness,
            "UserId" to UserId,
            "AccessToken" to AccessToken,
            "ExpiresDate" to ExpiresDate,
            "Cover" to Cover,
            "Name" to Name,
            "FirstName" to FirstName,
            "LastName" to LastName,
            "Age_range_min" to Age_range_min,
            "Age_range_max" to Age_range_max,
            "Link" to Link,
            "Gender" to Gender,
            "Locale" to Locale,
            "Timezone" to Timezone,
            "Verified" to Verified,
            "Update_time" to Update_time,
            "Email" to Email,
            "PictureProfile" to PictureProfile,
            "Origen" to Origen,
            "registro" to registro,
            "idApp" to idApp
        ).joinToString("&") { (key, value) -> "$key=${value.encodeUrl()}" }
    }

    /**
     * URLEncoder uses form encoding, so a space becomes "+" and a non-ASCII character becomes its
     * UTF-8 bytes as %XX escapes.
     */
    private fun String.encodeUrl(): String =
        URLEncoder.encode(this, Charsets.UTF_8.toString())
}
