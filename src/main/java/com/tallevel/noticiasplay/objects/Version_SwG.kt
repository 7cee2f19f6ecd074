package com.tallevel.noticiasplay.objects

/**
 * All values are nullable strings; the property names keep their underscores as they stand.
 */
class Version_SwG {
    var tipo: String? = null
    var product_ids_swg: String? = null
    var product_ids_trial_swg: String? = null
    var versiones: String? = null
}
