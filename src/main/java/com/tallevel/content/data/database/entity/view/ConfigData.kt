/*
 * Holds one configuration entry as a name, value and nodegroup number.
 */
package com.tallevel.content.data.database.entity.view

data class ConfigData(
    val name: String,
    val value: String,
    val nodegroup: Int
)
