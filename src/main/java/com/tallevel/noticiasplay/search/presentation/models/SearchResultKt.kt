/*
 * Maps the BusquedaResultados family onto the flat SearchResult model. The base function checks
 * the runtime subtype and hands off to the matching extension below. Each mapping turns null text
 * into an empty string and a null infostatsIdfp into a random integer id, and it sets the
 * SearchResultType from the subtype. A fixed SearchResult sits at the end as a sample value.
 */
package com.tallevel.noticiasplay.search.presentation.models

import com.tallevel.noticiasplay.search.data.BusquedaResultados
import com.tallevel.noticiasplay.search.data.BusquedaResultadosFotogaleria
import com.tallevel.noticiasplay.search.data.BusquedaResultadosImpreso
import com.tallevel.noticiasplay.search.data.BusquedaResultadosOpinion
import com.tallevel.noticiasplay.search.data.BusquedaResultadosTiempoReal
import com.tallevel.noticiasplay.search.data.BusquedaResultadosVideo
import kotlin.random.Random

/**
 * Inside each is-branch the smart cast makes this.toSearchResult() resolve to the more specific
 * extension, so the call does not recurse. Subtypes not listed fall to else, which reads
 * resourceURL rather than urlImagen for the image and is typed BASE.
 */
fun BusquedaResultados.toSearchResult(): SearchResult =
    when (this) {
        is BusquedaResultadosTiempoReal ->
            this.toSearchResult()
        is BusquedaResultadosOpinion ->
            this.toSearchResult()
        is BusquedaResultadosImpreso ->
            this.toSearchResult()
        is BusquedaResultadosFotogaleria ->
            this.toSearchResult()
        is BusquedaResultadosVideo ->
            this.toSearchResult()
        else ->
            SearchResult(
                id = this.infostatsIdfp ?: Random.nextInt().toString(),
                imageUrl = this.resourceURL ?: "",
                section = this.seccion ?: "",
                date = this.fechaPublicacion ?: "",
                title = this.titulo ?: "",
                content = this.resumen ?: "",
                type = SearchResultType.BASE
            )
    }

/**
 * Real-time results are typed BASE, like the fallback. When infostatsIdfp is null, the id is
 * Random.nextInt() as text, so mapping the same item twice gives two different ids, e.g. "-1502"
 * and then "88341".
 */
fun BusquedaResultadosTiempoReal.toSearchResult() =
    SearchResult(
        id = this.infostatsIdfp ?: Random.nextInt().toString(),
        imageUrl = this.urlImagen ?: "",
        section = this.seccion ?: "",
        date = this.fechaPublicacion ?: "",
        title = this.titulo ?: "",
        content = this.resumen ?: "",
        type = SearchResultType.BASE
    )

/**
 * Opinion results always get empty content, because resumen is not read here.
 */
fun BusquedaResultadosOpinion.toSearchResult() =
    SearchResult(
        id = this.infostatsIdfp ?: Random.nextInt().toString(),
        imageUrl = this.urlImagen ?: "",
        section = this.seccion ?: "",
        date = this.fechaPublicacion ?: "",
        title = this.titulo ?: "",
        content = "",
        type = SearchResultType.BASE
    )

/**
 * Printed-edition results are tagged PRINTED, and the other fields follow the shared null-to-empty
 * rule.
 */
fun BusquedaResultadosImpreso.toSearchResult() =
    SearchResult(
        id = this.infostatsIdfp ?: Random.nextInt().toString(),
        imageUrl = this.urlImagen ?: "",
        section = this.seccion ?: "",
        date = this.fechaPublicacion ?: "",
        title = this.titulo ?: "",
        content = this.resumen ?: "",
        type = SearchResultType.PRINTED
    )

/**
 * Video results are tagged VIDEO, with the same field mapping as the printed case.
 */
fun BusquedaResultadosVideo.toSearchResult() =
    SearchResult(
        id = this.infostatsIdfp ?: Random.nextInt().toString(),
        imageUrl = this.urlImagen ?: "",
        section = this.seccion ?: "",
        date = this.fechaPublicacion ?: "",
        title = this.titulo ?: "",
        content = this.resumen ?: "",
        type = SearchResultType.VIDEO
    )

/**
 * Photo-gallery results are tagged PHOTO.
 */
fun BusquedaResultadosFotogaleria.toSearchResult() =
    SearchResult(
        id = this.infostatsIdfp ?: Random.nextInt().toString(),
        imageUrl = this.urlImagen ?: "",
        section = this.seccion ?: "",
        date = this.fechaPublicacion ?: "",
        title = this.titulo ?: "",
        content = this.resumen ?: "",
        type = SearchResultType.PHOTO
    )

/**
 * A fixed PHOTO-typed result with id "1" and every text field empty.
 */
val previewSearchResult = SearchResult(
    id = "1",
    imageUrl = "",
    section = "",
    date = "",
    title = "",
    content = "",
    type = SearchResultType.PHOTO
)
