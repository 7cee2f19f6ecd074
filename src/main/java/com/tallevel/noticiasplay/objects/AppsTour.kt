/*
 * Gson fills this from a JSON object whose Apps array lists AppTour entries.
 */
package com.tallevel.noticiasplay.objects

import com.google.gson.annotations.SerializedName

class AppsTour(
    @SerializedName("Apps")
    var appsTour: List<AppTour>
)
