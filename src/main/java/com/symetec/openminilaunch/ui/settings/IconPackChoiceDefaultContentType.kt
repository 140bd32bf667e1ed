package com.symetec.openminilaunch.ui.settings

object IconPackChoiceDefaultContentType : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
