/*
 * Exposes DeviceActions.aiProviderOptions as a suspend function value taking a CoroutineScope,
 * returning whatever list that call produces.
 */
package com.symetec.openminilaunch.ui.magic

import com.symetec.openminilaunch.features.ai.AiProviderOption
import com.symetec.openminilaunch.platform.DeviceActions
import kotlinx.coroutines.CoroutineScope

internal class LoadAiProviders(
    private val actions: DeviceActions
) : suspend (CoroutineScope) -> List<AiProviderOption> {
    override suspend fun invoke(scope: CoroutineScope): List<AiProviderOption> = actions.aiProviderOptions()
}
