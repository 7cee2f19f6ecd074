/*
 * Lists the same three screens as the routes, visible only here.
 */
package com.tallevel.noticiasplay.ojo_ciudadano.presentation

private enum class Screen {
    HOME,
    PHOTO,
    EMAIL
}
