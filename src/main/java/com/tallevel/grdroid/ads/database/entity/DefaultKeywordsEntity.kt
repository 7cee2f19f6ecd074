package com.tallevel.grdroid.ads.database.entity

/**
 * The key is non-null; the value may be null, like the keyword it stores.
 */
interface DefaultKeywordsEntity {
    val key: String
    val value: String?
}
