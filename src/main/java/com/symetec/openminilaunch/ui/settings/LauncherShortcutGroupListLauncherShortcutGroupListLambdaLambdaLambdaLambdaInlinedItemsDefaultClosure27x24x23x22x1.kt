package com.symetec.openminilaunch.ui.settings

import kotlin.jvm.functions.Function1

object LauncherShortcutGroupListLauncherShortcutGroupListLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure27x24x23x22x1 : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
