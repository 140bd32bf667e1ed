package com.symetec.openminilaunch.ui.widgets

class WidgetPageContentType(private val items: List<Any>) : (Int) -> Any? {
    // Items have no content type; the item is still looked up.
    override fun invoke(index: Int): Any? {
        // This lookup throws for an index outside items.
        items[index]
        return null
    }
}
