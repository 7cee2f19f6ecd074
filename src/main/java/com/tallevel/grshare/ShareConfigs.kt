package com.tallevel.grshare

/**
 * Representa el XML de configuracion o share.xml
 */
class ShareConfigs {
    // El product que se descarga del servidor
    var product: String? = null
    var urlEmail: String? = null
    var urlWs: String? = null

    // La version con la que se disparo el request
    var appVersion: String? = null

    // Version del share.xml o archivo de configuracion
    var shareVersion: String? = null
    var urlConfig: String? = null
    var idApp: String? = null
    var share_timeout: Int = 0
    var isShowComposer = false

    // Version del archivo de configuracion (share.xml/.gz/.json)
    var configVersion: String? = null
    var tempPath: String? = null

    fun setShowComposer(showComposer: String?) {
        // Only "1" enables the composer. Null or any other value disables it.
        this.isShowComposer = "1".equals(showComposer, ignoreCase = true)
    }
}
