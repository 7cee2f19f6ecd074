/*
 * Turns text plus embedded indexables into the ordered parts of a detail body, appending into the
 * caller's list.
 */
package com.tallevel.noticiasplay.detail.presentation

import com.tallevel.grdroid.objects.Indexable

import kotlin.comparisons.compareBy
import kotlin.math.min

// Splits the text at each indexable's index, interleaving text chunks and indexables in detailParts.
fun concatIndexables(
    text:String,
    indexables: List<Indexable>,
    detailParts:MutableList<Any>
) {
    var textOffset = 0
    // Indexables with equal index keep position order, with an empty chunk added between them.
    val index = indexables.sortedWith(compareBy({ it.index }, { it.position }))
    index.forEach {  indexable ->
        if(textOffset <= indexable.index && indexable.index < text.lastIndex){
            detailParts.add(text.substring( textOffset ,indexable.index))
            textOffset = indexable.index
        }else if(indexable.index < text.lastIndex){
            detailParts.add(text.substring(indexable.index))
            textOffset = text.lastIndex
        }
        else{
            // An index past the text is clamped to its length, so for "abcdef" and index 9 end is
            // 6.
            val end = min(indexable.index, text.lastIndex+1)
            detailParts.add(text.substring(textOffset, end))
            textOffset = end
        }

        detailParts.add(indexable)
    }

    // Adds the text after the last split, for example "ef" when "abcdef" is split at 2 and 4.
    if(textOffset<text.length){
        detailParts.add(text.substring(textOffset))
    }
}
