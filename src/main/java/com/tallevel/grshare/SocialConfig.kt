package com.tallevel.grshare

/**
 * Una entrada del servicio de share (ShareServiceParser): los textos y ligas que se comparten en
 * una red social, ya con sus etiquetas [..] sustituidas por Share.formatConfigs.
 */
class SocialConfig {
    enum class SHARE_TYPE {
        FACEBOOK,
        TWITTER,
        EMAIL,
        WHATSAPP,
        DEFAULT,
        REPORT_COMMENTS
    }

    var type: SHARE_TYPE? = null
    var title: String? = null
    var content: String? = null
    var domain: String? = null
    var urlImg: String? = null
    var urlShare: String? = null
    var filePath: String? = null
}
