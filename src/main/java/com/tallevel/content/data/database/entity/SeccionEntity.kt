/*
 * Holds one section record as an immutable value: every property except uid is nullable and
 * defaults to null, so an instance can be built from any subset of fields by named arguments, and
 * uid defaults to 0.
 */
package com.tallevel.content.data.database.entity

/**
 * As a data class, equals, hashCode and copy use every listed property, uid included, so records
 * differing only in uid are unequal; copy returns a changed instance.
 */
data class SeccionEntity(
    val uid: Int = 0,
    val id: Int? = null,
    val tipoPortada: Int? = null,
    val idCateg: String? = null,
    val is3idmod: String? = null,
    val is3idfp: String? = null,
    val is3FechaPub: String? = null,
    val urlc: String? = null,
    val nombre: String? = null,
    val urlFeed: String? = null,
    val timestamp: String? = null,
    val grcIdSubc: Int? = null,
    val idOpinion: Int? = null,
    val visible: Int? = null,
    val buscador: Int? = null,
    val nombreEI: String? = null,
    val libre: Int? = null,
    val posicion: Int? = null,
    val checksum: String? = null,
    val checksumIndividual: String? = null,
    val media: Int? = null,
    val txtColor: String? = null,
    val bkgUrl: String? = null,
    val descripcion: String? = null,
    val headerUrl: String? = null,
    val logoUrl: String? = null,
    val pn: String? = null,
    val tipoP: Int? = null,
    val alertas: Int? = null,
    val idGrupo: Int? = null,
    val ca: Int? = null,
    val previewUrl: String? = null,
    val estilo: String? = null,
    val urlTools: String? = null,
    val urlPlay: String? = null,
    val urlFototienda: String? = null
)
