/*
 * Converts style data between three shapes: the network DTO and the database entity each become
 * the domain FlexStyle, and the domain FlexStyle becomes an entity for storage. Only the DTO
 * conversion supplies defaults. The entity and domain conversions copy fields by name, except that
 * the key is styleId in the domain and id in the entity.
 */
package com.tallevel.noticiasplay.portadas.data.mapper

import com.tallevel.content.domain.models.FlexStyle
import com.tallevel.noticiasplay.portadas.data.dto.FlexStyleDto
import com.tallevel.noticiasplay.portadas.data.local.entities.FlexStyleEntity

/**
 * Where the compact or big lookup yields null, note types default to 1 and 2 for compact and to 1
 * and 1 for big. For example, a DTO with a null compact and a big mainNoteType of 3 yields compact
 * 1/2 and big 3/1. Both domain header colours come from the DTO's headerTextColor.
 */
fun FlexStyleDto.toFlexStyle(): FlexStyle {
    return FlexStyle(
        compactMainNoteType = compact?.mainNoteType ?: 1,
        compactSecondaryNoteType = compact?.secondaryNoteType ?: 2,
        bigMainNoteType = big?.mainNoteType ?: 1,
        bigSecondaryNoteType = big?.secondaryNoteType ?: 1,
        styleId = styleId,
        backgroundColor = backgroundColor,
        textColorHeader = headerTextColor,
        separatorLineColor = separatorLineColor,
        sectionTextColor = sectionTextColor,
        titleTextColor = titleTextColor,
        summaryTextColor = summaryTextColor,
        dateTextColor = dateTextColor,
        dateBackgroundColor = dateBackgroundColor,
        disableBorder = disableBorder,
        headerTextColor = headerTextColor,
        authorTextColor = authorTextColor,
        columnTextColor = columnTextColor,
        pagerControlTextColor = pagerControlTextColor,
        buttonsVideoColor = buttonsVideoColor
    )
}

/**
 * Both domain header colours, textColorHeader and headerTextColor, are filled from the entity's
 * headerTextColor, so the entity's own textColorHeader is never read here.
 */
fun FlexStyleEntity.toFlexStyle(): FlexStyle =
    FlexStyle(
        compactMainNoteType = compactMainNoteType,
        compactSecondaryNoteType = compactSecondaryNoteType,
        bigMainNoteType = bigMainNoteType,
        bigSecondaryNoteType = bigSecondaryNoteType,
        styleId = id,
        backgroundColor = backgroundColor,
        textColorHeader = headerTextColor,
        separatorLineColor = separatorLineColor,
        sectionTextColor = sectionTextColor,
        titleTextColor = titleTextColor,
        summaryTextColor = summaryTextColor,
        dateTextColor = dateTextColor,
        dateBackgroundColor = dateBackgroundColor,
        disableBorder = disableBorder,
        headerTextColor = headerTextColor,
        authorTextColor = authorTextColor,
        columnTextColor = columnTextColor,
        pagerControlTextColor = pagerControlTextColor,
        buttonsVideoColor = buttonsVideoColor
    )

/**
 * Each domain field goes to the entity field of the same name, including textColorHeader, and
 * styleId is stored as id.
 */
fun FlexStyle.toFlexStyleEntity(): FlexStyleEntity =
    FlexStyleEntity(
        id = styleId,
        compactMainNoteType = compactMainNoteType,
        compactSecondaryNoteType = compactSecondaryNoteType,
        bigMainNoteType = bigMainNoteType,
        bigSecondaryNoteType = bigSecondaryNoteType,
        backgroundColor = backgroundColor,
        textColorHeader = textColorHeader,
        separatorLineColor = separatorLineColor,
        sectionTextColor = sectionTextColor,
        titleTextColor = titleTextColor,
        summaryTextColor = summaryTextColor,
        dateTextColor = dateTextColor,
        dateBackgroundColor = dateBackgroundColor,
        disableBorder = disableBorder,
        headerTextColor = headerTextColor,
        authorTextColor = authorTextColor,
        columnTextColor = columnTextColor,
        pagerControlTextColor = pagerControlTextColor,
        buttonsVideoColor = buttonsVideoColor
    )
