/*
 * Renders a search row made of a rounded, single-line text field and an optional advanced-search
 * button that animates in and out. SearchBar keeps no state of its own. It passes the caller's
 * query down and sends edits, search requests and button taps back up through callbacks, so the
 * caller owns the text. The field outline, the button border and the button label all animate
 * toward the same color resource whenever it changes. A search fires from either the leading icon
 * or the keyboard's search action.
 */
package com.tallevel.noticiasplay.search.presentation.components.search_container

import androidx.annotation.ColorRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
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
 * Stateless entry point. isAdvancedSearchEnabled controls both whether the button is shown and
 * whether it accepts taps.
 */
@Composable
fun SearchBar(
    label: String,
    @ColorRes buttonColorRes: Int,
    searchQuery: String,
    isAdvancedSearchEnabled: Boolean,
    onChangeSearchQuery: (String) -> Unit,
    onSearch: () -> Unit,
    onClickAdvancedSearch: () -> Unit,
    modifier: Modifier = Modifier
){
    // Bottom alignment keeps the button level with the field's lower edge when the field is taller
    // than the button.
    Row(
        verticalAlignment = Alignment.Bottom,
        modifier = modifier.fillMaxWidth()
    ) {
        // weight(1f) gives the field whatever width the button leaves, so the field fills the
        // whole row once the button is gone.
        SearchOutlinedTextField(
            value = searchQuery,
            label = label,
            buttonColorRes = buttonColorRes,
            onValueChange = onChangeSearchQuery,
            onSearch = onSearch,
            modifier = Modifier.weight(1f)
        )

        // When the flag turns false, the button plays its exit animation before it leaves the
        // layout, and only then does the field widen.
        AnimatedVisibility(
            visible = isAdvancedSearchEnabled
        ){
            // enabled gets the same flag as visible, so during the exit animation the button
            // already looks dimmed and ignores taps. Its height is pinned to the text field's
            // minimum height.
            AdvancedSearchButton(
                enabled = isAdvancedSearchEnabled,
                buttonColorRes = buttonColorRes,
                onClick = onClickAdvancedSearch,
                modifier = Modifier
                    .padding(start = 8.dp, end = 8.dp)
                    .height(OutlinedTextFieldDefaults.MinHeight)
            )
        }
    }
}

/**
 * The text shown is always the caller's value. An edit appears only after the caller passes it
 * back through value.
 */
@Composable
fun SearchOutlinedTextField(
    value: String,
    label: String,
    @ColorRes buttonColorRes: Int,
    onValueChange: (String) -> Unit,
    onSearch: () -> Unit,
    modifier: Modifier = Modifier
){
    var isSearchQueryBlank by remember {
        mutableStateOf(false)
    }

    // Updated by onFocusChanged below. The label is drawn only while the field is unfocused, so it
    // disappears rather than floating when the user starts typing.
    var isFocused by remember {
        mutableStateOf(false)
    }

    val focusRequester = remember { FocusRequester() }

    // Can be null when no software keyboard controller is available, which is why the clear button
    // calls show() with a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current

    // When buttonColorRes changes, the outline fades from the old color to the new one instead of
    // jumping. On first composition it starts at the target color.
    val animatedColor by animateColorAsState(
        targetValue = colorResource(id = buttonColorRes),
        label = "SearchBarColorAnimation"
    )

    // Both the focused and unfocused indicator use animatedColor, so the outline color does not
    // change with focus.
    OutlinedTextField(
        value = value,
        onValueChange = {
            onValueChange(it)
            isSearchQueryBlank = it.isBlank()
        },
        textStyle = TextStyle(
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal
        ),
        singleLine = true,
        label = {
            if (!isFocused){
                // Kept to one line with an ellipsis, so a long hint is cut off instead of wrapping
                // inside the pill.
                Text(
                    text = label,
                    color = colorResource(id = R.color.grey),
                    modifier = Modifier.fillMaxWidth(),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        },
        shape = RoundedCornerShape(size = 32.dp),
        leadingIcon = {
            IconButton(onClick = onSearch) {
                // A null contentDescription leaves this icon without a spoken label for
                // accessibility services.
                Icon(imageVector = Icons.Default.Search, contentDescription = null)
            }
        },
        trailingIcon = {
            if (value.isNotEmpty()) {
                // Clears the query and keeps the keyboard open for a new one
                IconButton(onClick = {
                    onValueChange("")
                    keyboardController?.show()
                }) {
                    Icon(imageVector = Icons.Default.Clear, contentDescription = null)
                }
            }
        },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Search
        ),
        keyboardActions = KeyboardActions(
            onSearch = {
                onSearch()
            }
        ),
        modifier = modifier
            .fillMaxWidth()
            .onFocusChanged { isFocused = it.isFocused }
            .focusRequester(focusRequester),
        colors = TextFieldDefaults.colors(
            focusedIndicatorColor = animatedColor,
            unfocusedIndicatorColor = animatedColor,
            focusedContainerColor = colorResource(R.color.black),
            unfocusedContainerColor = colorResource(R.color.black),
            unfocusedLabelColor = colorResource(id = R.color.grey),
            focusedLabelColor = colorResource(id = R.color.grey),
            focusedTrailingIconColor = Color.Gray
        )
    )
}

/**
 * Pill-shaped text button. When enabled is false, the border and text drop to half alpha and
 * clickable stops handling taps.
 */
@Composable
fun AdvancedSearchButton(
    enabled: Boolean,
    @ColorRes buttonColorRes: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
){
    val animatedColor by animateColorAsState(
        targetValue = colorResource(id = buttonColorRes),
        label = "advancedSearchButtonColorAnimation"
    )

    // Remembered so the press state behind the ripple survives recompositions.
    val interactionSource = remember { MutableInteractionSource() }

    // clip comes before clickable so the ripple stays inside the pill. percent = 50 makes each
    // corner radius half the shorter side, which gives fully rounded ends at any height.
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .clip(RoundedCornerShape(percent = 50))
            .border(
                width = 1.25.dp,
                color = if (enabled) animatedColor else animatedColor.copy(alpha = 0.5f),
                shape = RoundedCornerShape(percent = 50)
            )
            .background(colorResource(R.color.transparent))
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = true, color = colorResource(id = buttonColorRes)),
                enabled = enabled,
                onClick = onClick
            )
    ) {
        // The string resource is upper-cased at runtime. The horizontal padding sets the button's
        // width around the text.
        Text(
            text = stringResource(R.string.fototienda_avanzada).uppercase(),
            color = if (enabled) animatedColor else animatedColor.copy(alpha = 0.5f),
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.padding(
                vertical = 19.5.dp
            ).padding(horizontal = 24.dp)
        )
    }
}

/**
 * Preview with an empty query and advanced search enabled, so the button is visible and the clear
 * icon is hidden.
 */
@Preview
@Composable
fun SearchBarPreview(){
    SearchBar(
        label = stringResource(R.string.fototienda_hint),
        buttonColorRes = R.color.colorPrimary,
        searchQuery = "", isAdvancedSearchEnabled = true,
        onChangeSearchQuery = {},
        onSearch = {},
        onClickAdvancedSearch = {}
    )
}
