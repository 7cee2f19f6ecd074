/*
 * Lets ArticleId travel as a navigation argument by turning it into JSON text with the default
 * kotlinx Json instance and back. Bundles hold the plain JSON string, while route values carry
 * that same JSON in URI-encoded form.
 */
package com.tallevel.noticiasplay.detail.domain

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavType
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Writes ArticleId as a JSON string in Bundles, and URI-encoded in route values.
 */
class ArticleIdNavType: NavType<ArticleId>(
    isNullableAllowed = true
) {
    override fun put(bundle: Bundle, key: String, value: ArticleId) {
        val jsonValue = Json.encodeToString(value)
        bundle.putString(key, jsonValue)
    }

    override fun get(bundle: Bundle, key: String): ArticleId? {
        val jsonValue = bundle.getString(key)
        // A missing key gives null instead of a decode error.
        return jsonValue?.let {
            Json.decodeFromString<ArticleId?>(jsonValue)
        }
    }

    override fun parseValue(value: String): ArticleId {
        return Json.decodeFromString(value)
    }

    override fun serializeAsValue(value: ArticleId): String {
        return Uri.encode(Json.encodeToString(value))
    }
}
