package com.tallevel.noticiasplay.objects

/** The app names the section header it stores and shows; it is the content layer's Header. */
typealias Header = com.tallevel.content.domain.objects.Header
