package com.symetec.openminilaunch.ui.shortcuts

// Default content type: every item gets none.
object PlacementListDefaultContentType : (Any?) -> Nothing? {
    /**
     * All items share the null content type, so any item may reuse another's composition.
     */
    override fun invoke(item: Any?): Nothing? = null
}
