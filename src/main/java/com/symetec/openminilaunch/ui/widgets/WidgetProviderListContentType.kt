package com.symetec.openminilaunch.ui.widgets

// Widget-picker `items` content type: maps an index to the content type of the item at that index.
internal class WidgetProviderListContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * The index must lie within items; the item decides the type.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
