/*
 * The default instance means nothing is loaded yet and there are no provider options.
 */
package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.features.ai.AiProviderOption

data class AiProviderLoadState(
    val options: List<AiProviderOption> = emptyList(),
    val loaded: Boolean = false,
)
