package com.tallevel.grshare.presentation.ui

import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tallevel.grshare.presentation.EmailAction
import com.tallevel.grshare.presentation.EmailState

/**
 * ComposableSingletons is an automatic generated class whose purpose is to
 * hold the instances of composables which do not depend on external state.
 */
internal object ComposableSingletonsEmailScreenKt {
   // Email screen with a default state and no-op callbacks
   val defaultEmailScreen: @Composable () -> Unit = {
      EmailScreen(
         Modifier,
         EmailState(),
         { _: EmailAction -> },
         true,
         { _: WebView -> },
         true,
         false
      )
   }
}
