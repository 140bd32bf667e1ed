package com.symetec.openminilaunch.ui.settings

/** Maps a list index to the key of the item at that index. */
class DemoHomeProfileKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * The key function must give each profile a distinct key.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
