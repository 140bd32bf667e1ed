package com.symetec.openminilaunch.ui.settings

import kotlin.jvm.internal.Lambda

class AiProviderKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : Lambda<Any>(1),
    (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
