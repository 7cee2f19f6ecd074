/*
 * Points every Context at an "icons" subfolder of its internal filesDir.
 */
package com.tallevel.noticiasplay.right_menu.domain

import android.content.Context
import java.io.File

val Context.iconsDirectory: File
    get() = File(filesDir, "icons")
