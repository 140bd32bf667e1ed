package com.symetec.openminilaunch.ui.magic

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue

/**
 * A single-line field with a Go action, so the soft keyboard's Go and a hardware Enter both
 * submit.
 */
@Composable
internal fun MagicInputField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    visuals: MagicActionVisuals,
    focusRequester: FocusRequester,
    onFocused: () -> Unit,
    onSubmit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Gaining focus opens the box. For Enter, only the key-up is consumed to submit, and the
    // key-down goes on to the field. Transparent indicators remove the underline in both states.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .focusRequester(focusRequester)
            .onFocusChanged { if (it.isFocused) onFocused() }
            // Enter on a hardware keyboard runs the command too.
            .onPreviewKeyEvent { event ->
                (event.key == Key.Enter && event.type == KeyEventType.KeyUp).also { if (it) onSubmit() }
            },
        placeholder = ComposableSingletonsMagicInputField.hotkeyHintLambda,
        leadingIcon = { Icon(visuals.icon, contentDescription = null, tint = visuals.color) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Go),
        keyboardActions = KeyboardActions(onGo = { onSubmit() }),
        colors = TextFieldDefaults.colors(focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent),
    )
}
