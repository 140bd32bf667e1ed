package com.symetec.openminilaunch.ui.settings

import kotlin.jvm.internal.Lambda

object IconPackChoiceDefaultContentType :
    Lambda<Nothing?>(1),
    Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
