/*
 * Holds composable lambdas as singletons: the cancel and send labels for a row of email buttons,
 * plus an EmailContent rendering with default state.
 */
package com.tallevel.grshare.presentation.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.tallevel.grshare.R
import com.tallevel.grshare.presentation.EmailState

internal object ComposableSingletons {
    internal object EmailButtonsBottomKt {
        /**
         * The cancel label uses the light accent colour; the RowScope receiver lets it fill a
         * Row-based slot, such as a button's content.
         */
        internal val lambda_1: @Composable RowScope.() -> Unit = {
            Text(
                stringResource(R.string.text_cancel),
                color = colorResource(R.color.color_accent_light)
            )
        }

        /**
         * The send label uses the same colour and is bold.
         */
        internal val lambda_2: @Composable RowScope.() -> Unit = {
            Text(
                stringResource(R.string.text_send),
                color = colorResource(R.color.color_accent_light),
                fontWeight = FontWeight.Bold
            )
        }

    }

    internal object EmailContentKt {
        /**
         * Calls EmailContent with a new EmailState and an onAction that ignores every action.
         */
        internal val lambda_1: @Composable () -> Unit = {
            EmailContent(
                state = EmailState(),
                onAction = { }
            )
        }
    }
}
