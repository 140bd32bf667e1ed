/*
 * Maps a grid index to the key of the item there.
 */
package com.symetec.openminilaunch.ui.magic

class FileResultGridKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
