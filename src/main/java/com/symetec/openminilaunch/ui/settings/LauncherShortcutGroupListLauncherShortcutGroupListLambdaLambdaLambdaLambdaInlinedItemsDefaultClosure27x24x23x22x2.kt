package com.symetec.openminilaunch.ui.settings

import kotlin.jvm.functions.Function1

/**
 * Key for the list item at a given [index].
 */
class LauncherShortcutGroupListLauncherShortcutGroupListLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure27x24x23x22x2(
    private val key: Function1<Any?, Any>,
    private val items: List<*>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
