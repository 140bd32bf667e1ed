package com.symetec.openminilaunch.ui.magic

// Default content type for grid items: none.
object FileResultGridDefaultContentType :
    (Any?) -> Nothing? {
    /**
     * The item is ignored and null is returned for all items.
     */
    override fun invoke(item: Any?): Nothing? = null
}
