package com.symetec.openminilaunch.ui.shortcuts

// Maps a list index to the key of the item at that index.
class PlacementListKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    /**
     * index must be a valid position in items; otherwise this throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
