/*
 * One recommended article inside the widget response's items list; Gson fills each property from
 * the JSON key with the same name.
 */
package com.tallevel.grdroid.widgets_personalize

data class Item(
    val articleid: String,
    val category0: String,
    val category1: String,
    val description: String,
    val dominantimage: String,
    val publishtime: String,
    val recommendationId: String,
    val recsArticleid: String,
    val refAuthor: String,
    val refType: String,
    val taxonomy: List<String>,
    val title: String,
    val url: String,
    val hitClick: String,
    val hitClickMethod: String
)
