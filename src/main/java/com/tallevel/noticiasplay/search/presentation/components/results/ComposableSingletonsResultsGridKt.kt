/*
 * Holds one composable lambda that draws a thin full-width linear progress bar inside an
 * AnimatedVisibility scope, colored from app resources. Because it is a val on an object, every
 * caller receives the same lambda instance.
 */
package com.tallevel.noticiasplay.search.presentation.components.results

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

/**
 * Being internal keeps this lambda visible only within the module.
 */
internal object ComposableSingletonsResultsGridKt {
   // Full-width, 3dp-high progress bar used as AnimatedVisibility content.
   val progressBar: @Composable AnimatedVisibilityScope.() -> Unit = {
      LinearProgressIndicator(
         modifier = Modifier.fillMaxWidth().height(3.dp),
         color = colorResource(R.color.colorPrimary),
         trackColor = colorResource(R.color.darkgray)
      )
   }
}
