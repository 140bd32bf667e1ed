package com.symetec.openminilaunch.ui.settings

import kotlin.jvm.functions.Function1

/**
 * Key for the list item at a given [index].
 */
class ShortcutCardRowKeyLookup(
    private val key: Function1<Any?, Any>,
    private val items: List<*>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
