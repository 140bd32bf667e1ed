/*
 * Renders one conversation-window row by casting the item at the given index to a
 * ConversationMessage and drawing it as a ConversationBubble. The item list, conversation and
 * actions are fixed when the object is built, and the lazy item scope is not used.
 */
package com.symetec.openminilaunch.ui.conversations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.symetec.openminilaunch.features.conversations.ConversationMessage
import com.symetec.openminilaunch.features.conversations.HubConversation
import com.symetec.openminilaunch.platform.DeviceActions

class ConversationWindowItem(
    private val items: List<Any?>,
    private val conversation: HubConversation,
    private val actions: DeviceActions,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index out of range or an item of another type throws here.
        val message = items[index] as ConversationMessage
        // Bubbles show their source app only when the conversation spans several apps
        ConversationBubble(
            message,
            conversation.sourcePackages.size > 1,
            actions,
        )
    }
}
