/*
 * Domain menu entry copied field by field from the Elemento DTO, plus an optional local icon Uri.
 */
package com.tallevel.noticiasplay.right_menu.domain

import android.net.Uri
import com.tallevel.noticiasplay.right_menu.data.Elemento

data class MenuElemento(
    val id: String,
    val title: String,
    val imageUrl: String,
    val url: String,
    val ma: String,
    val iconTint: String?,
    val iconLocalUri: Uri? = null
) {
    companion object {
        /**
         * Only localUrl comes from outside the DTO; null leaves iconLocalUri null, otherwise
         * Uri.parse converts it.
         */
        fun fromDto(dto: Elemento, localUrl: String?): MenuElemento {
            return MenuElemento(
                dto.id,
                dto.title,
                dto.imageUrl,
                dto.url,
                dto.ma,
                dto.iconTint,
                localUrl?.let { Uri.parse(it) }
            )
        }
    }
}
