/*
 * Exposes DeviceActions.messagingProviderOptions as a suspend function value taking a
 * CoroutineScope, returning the messaging provider options that call yields.
 */
package com.symetec.openminilaunch.ui.magic

import com.symetec.openminilaunch.features.messaging.MessagingProviderOption
import com.symetec.openminilaunch.platform.DeviceActions
import kotlinx.coroutines.CoroutineScope

internal class LoadMessagingProviders(
    private val actions: DeviceActions
) : suspend (CoroutineScope) -> List<MessagingProviderOption> {
    override suspend fun invoke(scope: CoroutineScope): List<MessagingProviderOption> =
        actions.messagingProviderOptions()
}
