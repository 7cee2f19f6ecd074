package com.tallevel.grdroid.net

/**
 * Remueve el cache control del request.
 */

annotation class RemoveCacheControlFromRequest()
