/*
 * Builds a lazy list key for each index from the index and its item.
 */
package com.symetec.openminilaunch.ui.widgets

class WidgetPageKeyLookup(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
