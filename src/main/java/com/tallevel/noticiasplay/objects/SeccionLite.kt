package com.tallevel.noticiasplay.objects

/** The app's light section is the content layer's SeccionLite, the one the database returns. */
typealias SeccionLite = com.tallevel.content.domain.objects.SeccionLite
