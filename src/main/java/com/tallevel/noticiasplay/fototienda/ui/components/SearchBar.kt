/*
 * Draws a one-line search row: a text field on the left and a fixed-width advanced-search toggle
 * button on the right, with the field's top-left corner and the button's top-right corner rounded.
 * The query text and the expanded flag are not stored here. The caller passes them in and gets
 * changes back through the callbacks. Typing flows out through onChangeSearchQuery, and a search
 * is triggered either by the keyboard's search action or by the leading icon. The button reports
 * its taps through onClickAdvancedSearch and reflects isExpanded in its chevron and in the row's
 * bottom padding.
 */
package com.tallevel.noticiasplay.fototienda.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R

/**
 * labelRes, buttonColorRes and the drawables are Android resource ids resolved at composition. The
 * field only shows what the caller passes back as searchQuery, so an onChangeSearchQuery that
 * ignores its argument leaves the text unchanged.
 */
@Composable
fun SearchBar(
    labelRes: Int,
    buttonColorRes: Int,
    isExpanded: Boolean,
    searchQuery: String,
    onChangeSearchQuery: (String) -> Unit,
    onSearch: () -> Unit,
    onClickAdvancedSearch: () -> Unit,
    modifier: Modifier = Modifier,
) {

    var isFocused by remember { mutableStateOf(false) }
    var isInputError by remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    // This can be null when no software keyboard controller is available, which is why it is
    // called with a safe call below.
    val keyboardController = LocalSoftwareKeyboardController.current

    // When the caller switches buttonColorRes, the button's background fades to the new color over
    // 400 ms instead of jumping.
    val advancedSearchButtonColor by animateColorAsState(
        targetValue = colorResource(id = buttonColorRes),
        animationSpec = tween(400),
        label = "advancedSearchButtonColorAnimation"
    )

    // Collapsed rows get 8dp below them; expanded rows get none.
    val rowModifier = if (isExpanded) modifier.padding(bottom = 0.dp) else modifier.padding(bottom = 8.dp)

    Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // With fillMaxWidth followed by weight(1f), the field takes whatever row width is left
        // after the fixed-width button.
        TextField(
            value = searchQuery,
            onValueChange = { newQuery ->
                onChangeSearchQuery(newQuery)
                isInputError = newQuery.isBlank()
            },
            textStyle = TextStyle(
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal
            ),
            label = {
                Text(
                    text = stringResource(labelRes),
                    modifier = Modifier.fillMaxWidth(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    color = colorResource(R.color.grey)
                )
            },
            singleLine = true,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Search
            ),
            keyboardActions = KeyboardActions(
                onSearch = { onSearch() }
            ),
            leadingIcon = {
                IconButton(onClick = onSearch) {
                    // The search icon is a button wired to the same onSearch as the keyboard's
                    // search key, so either one starts a search.
                    Icon(
                        painter = painterResource(R.drawable.ic_search_green),
                        contentDescription = stringResource(R.string.search_and_close)
                    )
                }
            },
            trailingIcon = {
                if (searchQuery.isNotEmpty()) {
                    // Keying remember on the callback and the controller keeps the same lambda
                    // across recompositions and rebuilds it only when either one changes.
                    val clearSearch: () -> Unit = remember(onChangeSearchQuery, keyboardController) {
                        {
                            // The query is cleared through the callback, so the icon disappears
                            // only once the caller passes back an empty searchQuery.
                            onChangeSearchQuery("")
                            // The keyboard is shown again so the user can type a new query right
                            // away.
                            keyboardController?.show()
                        }
                    }
                    IconButton(onClick = clearSearch) {
                        Icon(
                            painter = painterResource(R.drawable.ic_close),
                            contentDescription = stringResource(R.string.search_clear)
                        )
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp)
                .padding(top = 16.dp, bottom = 0.dp)
                .weight(1f)
                .onFocusChanged { focusState ->
                    isFocused = focusState.isFocused
                }
                .focusRequester(focusRequester),
            shape = RoundedCornerShape(topStart = 12.dp),
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.Black,
                unfocusedContainerColor = Color.Black,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                focusedTrailingIconColor = Color.Gray,
                focusedLabelColor = Color.Gray,
                unfocusedLabelColor = Color.White,
            )
        )

        // The height includes the 16dp top padding, so the visible button is about 55.8dp tall and
        // 128dp wide after the 8dp end padding.
        Button(
            onClick = onClickAdvancedSearch,
            modifier = Modifier
                .width(144.dp)
                .height(71.8.dp)
                .padding(top = 16.dp, bottom = 0.dp)
                .padding(end = 8.dp),
            shape = RoundedCornerShape(topEnd = 12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = advancedSearchButtonColor,
                contentColor = Color.White
            ),
            contentPadding = PaddingValues(16.dp),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = stringResource(R.string.fototienda_avanzada).uppercase(),
                    modifier = Modifier.padding(end = 1.dp),
                    style = MaterialTheme.typography.labelMedium
                )
                // The chevron points up while expanded and down while collapsed. It has no content
                // description because the text beside it already labels the button.
                Icon(
                    painter = painterResource(
                        if (isExpanded) R.drawable.ic_chevron_up
                        else R.drawable.ic_chevron_down
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .size(20.dp)
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun SearchBarPreview() {
    // The preview shows the expanded state with an empty query, so the clear icon is hidden and
    // the chevron points up.
    SearchBar(
        labelRes = R.string.fototienda_hint,
        buttonColorRes = R.color.colorAccent,
        isExpanded = true,
        searchQuery = "",
        onChangeSearchQuery = {},
        onSearch = {},
        onClickAdvancedSearch = {},
    )
}
