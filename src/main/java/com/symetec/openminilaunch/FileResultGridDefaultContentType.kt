package com.symetec.openminilaunch

// Default content type for grid items: none.
object FileResultGridDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
