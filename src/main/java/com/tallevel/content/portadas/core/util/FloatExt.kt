/*
 * Rounds a Float toward positive infinity, so 2.1f becomes 3.
 */
package com.tallevel.content.portadas.core.util

import kotlin.math.ceil

fun Float.roundUp(): Int = ceil(this).toInt()
