/*
 * Holds one named configuration value in which all four fields are non-null and none has a
 * default.
 */
package com.tallevel.content.data.database.entity

data class ConfigEntity(
    val name: String,
    val value: String,
    val nodeGroup: Int,
    val persist: Int
)
