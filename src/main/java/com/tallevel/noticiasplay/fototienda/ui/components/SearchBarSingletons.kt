/*
 * Keeps two icon slots as composable lambdas in a singleton object: a white search icon and a
 * clear-search icon. Callers reuse these single instances rather than creating new lambdas on each
 * recomposition.
 */
package com.tallevel.noticiasplay.fototienda.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

@Suppress("ObjectPropertyNaming")
internal object SearchBarSingletons {
    val searchIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_search),
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = Color.White
        )
    }
    val clearSearchIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.mipmap.ic_eliminar_busqueda),
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
    }
}
