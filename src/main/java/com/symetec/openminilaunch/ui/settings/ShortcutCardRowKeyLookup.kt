package com.symetec.openminilaunch.ui.settings

/**
 * Key for the list item at a given [index].
 */
class ShortcutCardRowKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
