/*
 * Renders one AI provider row in a lazy list, fetching the option by index from an untyped list
 * that must hold AiProviderOption values. A row is selected when its installed package name equals
 * selectedPackage. A tap calls onProvider for installed options and onInstall otherwise.
 */
package com.symetec.openminilaunch.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.symetec.openminilaunch.features.ai.AiProviderOption

class AiProviderItem(
    private val items: List<*>,
    private val selectedPackage: String?,
    private val onProvider: (AiProviderOption) -> Unit,
    private val onInstall: (AiProviderOption) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val option = items[index] as AiProviderOption
        val selected = option.installedPackageName == selectedPackage
        // Installed providers are selected, missing ones offer installation.
        val rowAction =
            remember(option, onProvider, onInstall) {
                {
                    val action = if (option.installed) onProvider else onInstall
                    action(option)
                }
            }
        AiProviderRow(option, selected, rowAction)
    }
}
