/*
 * Holds a shared composable that draws an 80 dp white redo icon with no content description, for
 * use on the error screen.
 */
package com.tallevel.noticiasplay.loMasVisto.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

/**
 * Because the lambda is a val of an object, one instance is shared by every caller.
 */
object `ComposableSingletons$LoMasVistoErrorScreenKt` {
    // White redo icon shown on the error screen
    internal val lambda_1: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.btn_redo),
            contentDescription = null,
            modifier = Modifier.size(80.dp),
            tint = Color.White
        )
    }
}
