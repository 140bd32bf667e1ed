package com.symetec.openminilaunch.ui.settings

// Maps a strip index to the key of the item at that index.
class SelectedAppStripKeyLookup<T>(private val key: (T) -> Any, private val items: List<T>) :
    (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
