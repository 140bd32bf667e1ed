package com.symetec.openminilaunch.ui.settings

import kotlin.jvm.internal.Lambda

class IconPackChoiceContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Lambda<Any?>(1),
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
