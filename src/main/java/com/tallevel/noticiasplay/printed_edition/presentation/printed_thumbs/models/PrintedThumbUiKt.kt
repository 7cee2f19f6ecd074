/*
 * Maps ImpresaFoto to PrintedThumbUi: a missing URL becomes empty, and a missing or non-numeric
 * pie becomes page 0.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs.models

import com.tallevel.noticiasplay.objects.ImpresaFoto

fun ImpresaFoto.toPrintedThumbUi(): PrintedThumbUi = PrintedThumbUi(
    imageUrl = thumbnailUrl.orEmpty(), page = pie?.toIntOrNull() ?: 0
)
