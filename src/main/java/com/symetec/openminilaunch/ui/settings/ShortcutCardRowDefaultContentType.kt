package com.symetec.openminilaunch.ui.settings

import kotlin.jvm.functions.Function1

object ShortcutCardRowDefaultContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
