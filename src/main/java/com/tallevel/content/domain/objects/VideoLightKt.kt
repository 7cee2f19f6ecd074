/*
 * Sentinel tipoVideo value that VideoLight starts with until a real type is assigned.
 */
package com.tallevel.content.domain.objects

const val VIDEO_LIGHT_TYPE_UNDEFINED = -1
