package com.symetec.openminilaunch.ui.settings

import kotlin.jvm.internal.Lambda

class IconPackChoiceKeyLookup(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Lambda<Any>(1),
    Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
