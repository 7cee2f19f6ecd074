/*
 * Holds prebuilt composable lambdas that the article list runs inside a LazyItemScope. One shows a
 * white, top-padded message for when there are no articles, and the other adds a spacer sized by
 * the navigation bar inset.
 */
package com.tallevel.noticiasplay.impresatoc.ui.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

object ComposableSingletons {

    object ImpresaTOCArticleListKt {
        // Message shown when there are no articles
        internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
            Text(
                text = stringResource(R.string.impresaToc_no_articles),
                modifier = Modifier.padding(top = 32.dp),
                color = colorResource(R.color.white),
                style = MaterialTheme.typography.bodyLarge
            )
        }
        /**
         * The spacer's height comes from the system navigation bar inset, so the last list item
         * can scroll clear of that bar.
         */
        internal val lambda_2: @Composable LazyItemScope.() -> Unit = {
            Spacer(Modifier.navigationBarsPadding())
        }
    }

}
