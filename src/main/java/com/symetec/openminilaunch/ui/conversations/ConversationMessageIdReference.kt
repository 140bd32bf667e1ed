/*
 * Singleton property reference that reads ConversationMessage.id through a shared function object.
 */
package com.symetec.openminilaunch.ui.conversations

import com.symetec.openminilaunch.features.conversations.ConversationMessage

import kotlin.jvm.internal.PropertyReference1Impl

internal object ConversationMessageIdReference : PropertyReference1Impl(
    ConversationMessage::class.java,
    "id",
    "getId()Ljava/lang/String;",
    0,
) {
    /**
     * Any other receiver, including null, makes the cast throw.
     */
    override fun get(receiver: Any?): String = (receiver as ConversationMessage).id
}
