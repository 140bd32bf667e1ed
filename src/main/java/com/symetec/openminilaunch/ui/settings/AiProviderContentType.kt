package com.symetec.openminilaunch.ui.settings

import kotlin.jvm.internal.Lambda

class AiProviderContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : Lambda<Any?>(1),
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
