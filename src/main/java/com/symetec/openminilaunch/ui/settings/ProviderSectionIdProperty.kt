package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.features.messaging.MessagingProviderOption

private object ProviderSectionIdProperty : (MessagingProviderOption) -> String {
    override fun invoke(p1: MessagingProviderOption): String {
        return p1.id
    }
}
