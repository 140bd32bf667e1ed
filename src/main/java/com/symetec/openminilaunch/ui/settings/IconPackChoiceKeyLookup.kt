/*
 * Maps a list index to an item key by applying the key function to the item at that index.
 */
package com.symetec.openminilaunch.ui.settings

class IconPackChoiceKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
