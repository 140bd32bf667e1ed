package com.symetec.openminilaunch.ui.settings

// Maps a strip index to the content type of the item at that index.
class SelectedAppStripContentType<T : Any>(
    private val contentType: (Any) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
