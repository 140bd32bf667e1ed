package com.symetec.openminilaunch.ui.settings

// Maps a strip index to the content type of the item at that index.
class SelectedAppStripContentType<T : Any>(
    private val contentType: (Any) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
