/*
 * Adapts an item-based content-type function to the index-based form a lazy grid asks for.
 */
package com.symetec.openminilaunch

import com.symetec.openminilaunch.model.FileSearchResult

class FileResultGridContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<FileSearchResult>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
