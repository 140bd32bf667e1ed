package com.symetec.openminilaunch.ui.widgets

// Widget-picker `items` key: maps an index to the key of the item at that index.
internal class WidgetProviderListKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * The index must lie within items; the key comes from the item, not the index.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
