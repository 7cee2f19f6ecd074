/*
 * Holds a search icon and a clear-search icon as composable lambdas in one object. Each lambda is
 * created once, so callers passing them as icon slots get the same instance on every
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
internal object OldSearchBarSingletons {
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
