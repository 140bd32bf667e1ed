/*
 * Bundles the keyboard controller, expand and session callbacks, file search state, hardware key
 * correction and the magic box's mutable state holders into one no-argument function value, so a
 * caller can dismiss the box without passing each piece. Invoking it hands every captured value,
 * in constructor order, to the top-level dismiss function.
 */
package com.symetec.openminilaunch.ui.magic

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue

internal class DismissMagicBox(
    private val keyboard: SoftwareKeyboardController?,
    private val onExpandedChange: (Boolean) -> Unit,
    private val onSessionComplete: () -> Unit,
    private val fileSearchState: MagicFileSearchState,
    private val initialHardwareKeyCorrection: InitialHardwareKeyCorrection,
    private val text: MutableState<TextFieldValue>,
    private val selectedRecipient: MutableState<SelectedMessageRecipient?>,
    private val lockedPrefix: MutableState<Char?>,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        dismiss(
            keyboard,
            onExpandedChange,
            onSessionComplete,
            fileSearchState,
            initialHardwareKeyCorrection,
            text,
            selectedRecipient,
            lockedPrefix,
            expanded
        )
    }
}
