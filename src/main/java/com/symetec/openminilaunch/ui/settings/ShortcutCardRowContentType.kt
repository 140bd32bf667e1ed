package com.symetec.openminilaunch.ui.settings

/**
 * Content type for the list item at a given [index].
 */
class ShortcutCardRowContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
