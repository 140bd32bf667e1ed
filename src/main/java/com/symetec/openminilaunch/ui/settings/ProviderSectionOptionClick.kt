/*
 * Holds one option and a callback; each call to invoke passes that same stored option to
 * onProvider.
 */
package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.features.messaging.MessagingProviderOption

private class ProviderSectionOptionClick(val onProvider: (MessagingProviderOption) -> Unit, val option: MessagingProviderOption) : () -> Unit {
    override fun invoke() {
        onProvider(option)
    }
}
