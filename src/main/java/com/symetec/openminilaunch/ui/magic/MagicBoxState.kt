package com.symetec.openminilaunch.ui.magic

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.symetec.openminilaunch.model.CommunicationRecipient
import com.symetec.openminilaunch.model.LauncherShortcutTarget

/** Who an `@` message goes to: a conversation an app publishes as a shortcut, or an address (a contact's or typed). */
sealed interface SelectedMessageRecipient {
    val name: String

    data class ConversationRecipient(val conversationShortcut: LauncherShortcutTarget) : SelectedMessageRecipient {
        override val name: String get() = conversationShortcut.label
    }

    /** [providerPackage] is the messaging app chosen for this message; null follows the messaging settings. */
    data class AddressRecipient(
        override val name: String,
        val recipient: CommunicationRecipient,
        val providerPackage: String? = null,
    ) : SelectedMessageRecipient
}

/**
 * A key typed on a hardware keyboard while the box is closed opens it with that character; the field, focused
 * a moment later, may receive the same key again. The doubled character is taken back once.
 */
internal class InitialHardwareKeyCorrection {
    private var pending: String? = null

    fun begin(char: Char): TextFieldValue {
        pending = char.toString()
        return TextFieldValue(char.toString(), TextRange(1))
    }

    fun correct(value: TextFieldValue): TextFieldValue {
        val typed = pending ?: return value
        pending = null
        return if (value.text == typed + typed) TextFieldValue(typed, TextRange(1)) else value
    }

    fun reset() {
        pending = null
    }
}

/** Closes the box: keyboard, text, recipient, prefix and file results are cleared, and the session ends. */
internal fun dismiss(
    keyboard: SoftwareKeyboardController?,
    onExpandedChange: (Boolean) -> Unit,
    onSessionComplete: () -> Unit,
    fileSearchState: MagicFileSearchState,
    initialHardwareKeyCorrection: InitialHardwareKeyCorrection,
    text: MutableState<TextFieldValue>,
    selectedRecipient: MutableState<SelectedMessageRecipient?>,
    lockedPrefix: MutableState<Char?>,
    expanded: MutableState<Boolean>,
) {
    keyboard?.hide()
    fileSearchState.clear()
    initialHardwareKeyCorrection.reset()
    text.value = TextFieldValue()
    selectedRecipient.value = null
    lockedPrefix.value = null
    expanded.value = false
    onExpandedChange(false)
    onSessionComplete()
}
