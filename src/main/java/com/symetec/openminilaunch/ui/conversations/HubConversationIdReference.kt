/*
 * Singleton property reference that reads HubConversation.id through a shared function object.
 */
package com.symetec.openminilaunch.ui.conversations

import com.symetec.openminilaunch.features.conversations.HubConversation

import kotlin.jvm.internal.PropertyReference1Impl

internal object HubConversationIdReference : PropertyReference1Impl(
    HubConversation::class.java,
    "id",
    "getId()Ljava/lang/String;",
    0,
) {
    /**
     * Any other receiver, including null, makes the cast throw.
     */
    override fun get(receiver: Any?): String = (receiver as HubConversation).id
}
