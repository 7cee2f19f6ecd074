/*
 * Serializable holder that pairs an MP3 URL with a tipowss value.
 */
package com.tallevel.noticiasplay.objects

import java.io.Serializable

class AudioRel : Serializable {
    var mp3Url : String ? = null
    var tipowss : String? = null
}
