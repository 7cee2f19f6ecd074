package com.tallevel.content.detail.dark_mode_selector

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallevel.ui.R

/**
 * Wrapper for Composable static lambdas.
 * Avoids recomposition/reinstantiation of lambdas every time a
 * composable function is called.
*/
internal object ComposableSingletonsDarkModeSelectorBottomSheetDialog {
  //BEGIN: lambda1
  val lambda1: @Composable () -> Unit = {
      Icon(
          modifier = Modifier
              .padding(16.dp)
              .fillMaxSize(),
          painter = painterResource(R.drawable.ic_day_night),
          contentDescription = stringResource(R.string.seguir_sistema),
          tint = MaterialTheme.colorScheme.onSurface,
      )
  }
  //END: lambda1

  //BEGIN: lambda2
  val lambda2: @Composable () -> Unit = {
      Icon(
          modifier = Modifier
              .padding(16.dp)
              .fillMaxSize(),
          painter = painterResource(R.drawable.baseline_dark_mode_24),
          contentDescription = stringResource(R.string.modo_noche),
      )
  }
  //END: lambda2

  //BEGIN: lambda3
  val lambda3: @Composable () -> Unit = {
      Icon(
          modifier = Modifier
              .padding(16.dp)
              .fillMaxSize(),
          painter = painterResource(R.drawable.baseline_light_mode_24),
          contentDescription = stringResource(R.string.modo_dia),
      )
  }
  //END: lambda3
}
