/*
 * Click callback that stores the given conversation's id as the current selection in a shared
 * MutableState.
 */
package com.symetec.openminilaunch.ui.conversations

import androidx.compose.runtime.MutableState

import com.symetec.openminilaunch.features.conversations.HubConversation

internal class SelectConversationAction(
    private val conversation: HubConversation,
    private val selectedConversationId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        selectedConversationId.value = conversation.id
    }
}
