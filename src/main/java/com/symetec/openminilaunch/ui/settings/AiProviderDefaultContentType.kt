package com.symetec.openminilaunch.ui.settings

import kotlin.jvm.internal.Lambda

object AiProviderDefaultContentType :
    Lambda<Nothing?>(1),
    (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
