package com.symetec.openminilaunch.ui.settings

import kotlin.jvm.functions.Function1

/**
 * Content type for the list item at a given [index].
 */
class ShortcutCardRowContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
