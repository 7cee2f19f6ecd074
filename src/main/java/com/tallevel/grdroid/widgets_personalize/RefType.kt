/*
 * Lists the five accepted refType strings and an annotation that lets lint flag any other literal
 * wherever it is applied.
 */
package com.tallevel.grdroid.widgets_personalize

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

const val REFTYPE_ARTICULO = "articulo"
const val REFTYPE_BUSCADOR = "buscador"
const val REFTYPE_HOME = "home"
const val REFTYPE_OPINION = "opinion"
const val REFTYPE_PORTADA = "portada"

/**
 * With SOURCE retention, the annotation is checked at compile time only.
 */
@StringDef(REFTYPE_ARTICULO, REFTYPE_OPINION, REFTYPE_PORTADA, REFTYPE_HOME, REFTYPE_BUSCADOR)
@Retention(AnnotationRetention.SOURCE)
annotation class RefType
