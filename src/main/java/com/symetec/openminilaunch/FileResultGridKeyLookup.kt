/*
 * Turns an item-based key function into the index-based key lookup a lazy grid uses.
 */
package com.symetec.openminilaunch

import com.symetec.openminilaunch.model.FileSearchResult

class FileResultGridKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<FileSearchResult>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
