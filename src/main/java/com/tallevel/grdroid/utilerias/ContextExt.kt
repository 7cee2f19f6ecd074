/*
 * Walks down ContextWrapper base contexts until it finds an Activity, returning null when the
 * chain ends without one.
 */
package com.tallevel.grdroid.utilerias

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
