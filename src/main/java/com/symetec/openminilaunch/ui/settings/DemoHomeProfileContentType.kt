package com.symetec.openminilaunch.ui.settings

/** Maps a list index to the content type of the item at that index. */
class DemoHomeProfileContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The index must be within items, the same list whose size was given as the item count.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
