package com.tallevel.noticiasplay.objects

import java.io.Serializable

/**
 * An empty block of the given height and colour (overscroll space above and below a list).
 */
class ArticuloAir(var height: Int = 0, var color: Int = 0) : ArticuloBase(), Serializable {

    init {
        tipo = TIPO_AIR
    }

    override val layoutId: Int
        get() = NO_LAYOUT
}
