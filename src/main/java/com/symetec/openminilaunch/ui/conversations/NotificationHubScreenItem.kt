/*
 * Renders one notification-hub row as a ConversationCard for the HubConversation at the given
 * index. Tapping the card writes that conversation's id into the shared selection state.
 */
package com.symetec.openminilaunch.ui.conversations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.symetec.openminilaunch.features.conversations.HubConversation
import com.symetec.openminilaunch.platform.DeviceActions

class NotificationHubScreenItem(
    private val items: List<Any?>,
    private val actions: DeviceActions,
    private val selectedConversationId: MutableState<String?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val conversation = items[index] as HubConversation
        // Keying remember on the conversation keeps one SelectConversationAction across
        // recompositions and builds a new one only when the conversation value changes.
        ConversationCard(
            conversation,
            actions,
            remember(conversation) { SelectConversationAction(conversation, selectedConversationId) },
        )
    }
}
