package com.symetec.openminilaunch.ui.shortcuts

// Maps a list index to the content type of the item at that index.
class PlacementListContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * index must be a valid position in items; otherwise this throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
