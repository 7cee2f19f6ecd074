/*
 * Holds an ordered list of HtmlImage transformations, and its one rule only logs a debug message
 * and returns the image unchanged.
 */
@file:JvmName("HtmlImagesRulesKt")

package com.tallevel.noticiasplay.detail.domain

import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.detail.domain.html_images_extractor.HtmlImage

internal val htmlImagesRules: List<(HtmlImage) -> HtmlImage> = listOf(
    fun(htmlImage: HtmlImage): HtmlImage {
        //ejemplo, aplicando regla "logica"
        Log.d("htmlImagesRules", "Aplicando regla")
        return htmlImage
    }
)
