/*
 * Private singleton function object that maps a MessagingProviderOption to its id string, for use
 * wherever a provider key is needed.
 */
package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.features.messaging.MessagingProviderOption

private object ProviderSectionIdProperty : (MessagingProviderOption) -> String {
    override fun invoke(provider: MessagingProviderOption): String {
        return provider.id
    }
}
