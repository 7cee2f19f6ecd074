/*
 * Builds a search row in which a rounded outlined text field sits beside a bordered
 * advanced-search button. The caller owns the query text: OldSearchBar hands searchQuery down to
 * SearchOutlinedTextField and forwards every edit through onChangeSearchQuery, so the field shows
 * only what the caller feeds back. The field's outline and the button's border and label each
 * animate over 400 ms toward the color of the same resource, so changing buttonColorRes recolors
 * both together. The previews render each piece with empty callbacks.
 */
package com.tallevel.noticiasplay.fototienda.ui.components

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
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

import java.util.Locale

/**
 * Only the text field carries weight(1f), so it takes all the width left after the fixed 8 dp
 * spacer and the button's natural width.
 */
@Composable
fun OldSearchBar(
    @StringRes labelRes: Int,
    @ColorRes buttonColorRes: Int,
    isExpanded: Boolean,
    searchQuery: String,
    onChangeSearchQuery: (String) -> Unit,
    onSearch: () -> Unit,
    onClickAdvancedSearch: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.padding(bottom = 8.dp).padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Edits go straight to onChangeSearchQuery, so the visible text changes only after the
        // caller recomposes with a new searchQuery.
        SearchOutlinedTextField(
            value = searchQuery,
            labelRes = labelRes,
            colorRes = buttonColorRes,
            onValueChange = onChangeSearchQuery,
            modifier = Modifier.weight(1f),
            onSearch = onSearch
        )

        Spacer(modifier = Modifier.width(8.dp))

        AdvancedSearchButton(
            colorRes = buttonColorRes,
            onClick = onClickAdvancedSearch,
            modifier = Modifier
        )
    }
}

@Stable
@Composable
fun SearchOutlinedTextField(
    value: String,
    @StringRes labelRes: Int,
    @ColorRes colorRes: Int,
    onValueChange: (String) -> Unit,
    onSearch: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val isError = remember { mutableStateOf(false) }
    // The focus state object is remembered, so the same instance persists across recompositions
    // and the remember(isFocused) lambda below is built only once.
    val isFocused = remember { mutableStateOf(false) }
    // The FocusRequester is remembered so the same instance stays attached to the field across
    // recompositions.
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    // On first composition the animation starts at the target color, so only later changes of
    // colorRes produce a visible 400 ms transition.
    val color by animateColorAsState(
        targetValue = colorResource(colorRes),
        animationSpec = tween(
            durationMillis = 400
        ),
        label = "advancedSearchButtonColorAnimation"
    )

    val textStyle = TextStyle(
        color = Color.White,
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal
    )

    val onFocusChanged: (FocusState) -> Unit = remember(isFocused) {
        { focusState ->
            isFocused.value = focusState.isFocused
        }
    }

    // The caller's modifier comes first, so inside OldSearchBar the weight sets the width and
    // fillMaxWidth then fills that share.
    val focusRequesterAndModifier = modifier
        .fillMaxWidth()
        .onFocusChanged(onFocusChanged)
        .focusRequester(focusRequester)

    // ImeAction.Search makes the soft keyboard show a search key, which keyboardActions below
    // routes to onSearch.
    val keyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.Text,
        imeAction = ImeAction.Search,
    )

    // The lambda is rebuilt only when onSearch changes, so pressing the IME search key always
    // calls the latest callback.
    val onSearchAction: KeyboardActionScope.() -> Unit = remember(onSearch) {
        {
            onSearch()
        }
    }

    val keyboardActions = KeyboardActions(
        onSearch = onSearchAction
    )

    val shape = RoundedCornerShape(32.dp)

    // The container is black and the indicator uses the animated color in both focus states, so
    // gaining focus does not change the outline color.
    val colors = TextFieldDefaults.colors(
        focusedContainerColor = colorResource(R.color.black),
        unfocusedContainerColor = colorResource(R.color.black),
        focusedIndicatorColor = color,
        unfocusedIndicatorColor = color,
        focusedTrailingIconColor = Color.Gray,
        focusedLabelColor = colorResource(R.color.grey),
        unfocusedLabelColor = colorResource(R.color.grey),
    )

    // The wrapper passes each edit up first and then sets isError to whether the new text is empty
    // or whitespace only.
    val onValueChangeAndUpdateIsError: (String) -> Unit = remember(onValueChange, isError) {
        { query ->
            onValueChange(query)
            isError.value = query.isBlank()
        }
    }

    OutlinedTextField(
        value = value,
        onValueChange = onValueChangeAndUpdateIsError,
        modifier = focusRequesterAndModifier,
        textStyle = textStyle,
        label = {
            Text(
                text = stringResource(labelRes),
                color = colorResource(R.color.grey),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                modifier = Modifier.fillMaxWidth()
            )
        },
        leadingIcon = {
            IconButton(onClick = onSearch) {
                // The leading search icon calls the same onSearch as the keyboard action, so
                // either path triggers one search.
                Icon(
                    imageVector = Icons.Default.Search,
                    contentDescription = "Botón de búsqueda"
                )
            }
        },
        trailingIcon = {
            if (value.isNotEmpty()) {
                // The clear button appears only while the field has text; it empties the query
                // through the caller and asks the keyboard to show so typing can resume at once,
                // and the safe call skips that step when no keyboard controller exists.
                IconButton(onClick = remember(onValueChange, keyboardController){
                    {
                        onValueChange("")
                        keyboardController?.show()
                    }
                }) {
                    Icon(
                        imageVector = Icons.Rounded.Close,
                        contentDescription = "Botón de borrar",
                    )
                }
            }
        },
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        shape = shape,
        colors = colors
    )
}

/**
 * Draws a pill-shaped outlined button with an uppercase label; its border and label color animate
 * toward colorRes the same way the text field's outline does.
 */
@Composable
fun AdvancedSearchButton(
    @ColorRes colorRes: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val color by animateColorAsState(
        targetValue = colorResource(colorRes),
        animationSpec = tween(
            durationMillis = 400
        ),
        label = "advancedSearchButtonColorAnimation"
    )

    val shape = RoundedCornerShape(32.dp)

    // The order matters: the 2 dp offset moves the whole button down, clip uses the full bounds,
    // and the 8 dp vertical padding comes before the border, so the border and the later clickable
    // cover only the inner region.
    val modifier = modifier
        .offset(y = 2.dp)
        .clip(shape)
        .padding(vertical = 8.dp)
        .border(1.25.dp, color, shape)
        .background(colorResource(R.color.transparent))

    // clickable comes after the padding, so taps on the 8 dp bands above and below the border are
    // not handled.
    val onClickAndModifier = modifier.clickable(
        onClick = remember(onClick) {
            {
                onClick()
            }
        }
    )

    Box(
        modifier = onClickAndModifier,
        contentAlignment = Alignment.Center
    ) {
        // Uppercasing with Locale.ROOT keeps the label independent of the device language's casing
        // rules.
        Text(
            stringResource(R.string.fototienda_avanzada)
                .uppercase(Locale.ROOT),
            modifier = Modifier
                .padding(vertical = 18.dp)
                .padding(horizontal = 24.dp),
            color = color,
            fontWeight = FontWeight.Medium
        )
    }
}

@Preview
@Composable
fun OldSearchBarPreview() {
    // searchQuery is empty here, so the preview shows no clear button.
    OldSearchBar(
        labelRes = R.string.fototienda_hint,
        buttonColorRes = R.color.colorPrimary,
        isExpanded = true,
        searchQuery = "",
        onChangeSearchQuery = {},
        onSearch = {},
        onClickAdvancedSearch = {}
    )
}

@Preview
@Composable
fun SearchOutlinedTextFieldPreview() {
    // With an empty value and no focus, only the label and the search icon are rendered.
    SearchOutlinedTextField(
        value = "",
        labelRes = R.string.fototienda_hint,
        colorRes = R.color.colorPrimary,
        onValueChange = {},
        onSearch = {}
    )
}
@Preview
@Composable
fun AdvancedSearchButtonPreview() {
    // Renders the button alone, so its border and label appear in the primary color with no
    // animation.
    AdvancedSearchButton(
        colorRes = R.color.colorPrimary,
        onClick = {},
    )
}
