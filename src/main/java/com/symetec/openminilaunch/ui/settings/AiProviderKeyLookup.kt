/*
 * Produces the lazy-list key for an index by applying key to items[index].
 */
package com.symetec.openminilaunch.ui.settings

class AiProviderKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
