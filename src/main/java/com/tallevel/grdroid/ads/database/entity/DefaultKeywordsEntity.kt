package com.tallevel.grdroid.ads.database.entity

/**
 * Key and value are non-null, unlike the nullable catalog keyword fields.
 */
interface DefaultKeywordsEntity {
    val key: String
    val value: String
}
