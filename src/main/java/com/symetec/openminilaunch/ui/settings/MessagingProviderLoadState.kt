/*
 * Messaging provider options plus a flag set once loading has finished.
 */
package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.features.messaging.MessagingProviderOption

data class MessagingProviderLoadState(
    val options: List<MessagingProviderOption> = emptyList(),
    val loaded: Boolean = false,
)
