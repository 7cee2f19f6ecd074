/*
 * Wraps a mutable list of AppTour entries in one holder object.
 */
package com.tallevel.noticiasplay.app_tour.data

class AppsTour(
    var appsTour: List<AppTour>
)
