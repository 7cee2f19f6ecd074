/*
 * Keeps three composable lambdas as fields of one shared object, so the same instances are reused
 * and not rebuilt on every composition. One shows a fixed text inside a row scope. One draws a
 * slider track for a given SliderState. One renders NativePlayerControlsNoVelo with fixed values.
 */
package com.tallevel.content.portadas.main.components.reels

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SliderState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
public object `ComposableSingletons$ReelCardControlsKt` {
  internal val `lambda-1`: @Composable RowScope.() -> Unit = {
    Text("Reintentar")
  }

  /**
   * The track is 6.dp tall with a zero gap at the thumb, so the filled and unfilled parts meet
   * without a break.
   */
  internal val `lambda-2`: @Composable (SliderState) -> Unit = { sliderState ->
    SliderDefaults.Track(
        sliderState = sliderState,
        modifier = Modifier.height(6.dp),
        thumbTrackGapSize = 0.dp
    )
  }

  /**
   * Fixed state: playing, at position 30f of duration 120, speed menu closed, captions shown, and
   * both optional buttons hidden. Every callback is empty, so taps change nothing.
   */
  internal val `lambda-3`: @Composable () -> Unit = {
    NativePlayerControlsNoVelo(
        isPlaying = true,
        onPlayPause = {
        },
        currentPosition = 30f,
        onSeek = {
        },
        duration = 120,
        isSpeedMenuOpen = false,
        showCC = true,
        onComplete = {
        },
        showQualityButton = false,
        showVeloImaButton = false,
        onToggleSpeedMenu = {
        },
        onToggleFullscreen = {
        },
        onToggleCc = {
        },
        onSetSpeed = {
        }
    )
  }
}
