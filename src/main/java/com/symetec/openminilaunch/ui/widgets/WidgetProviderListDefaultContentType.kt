package com.symetec.openminilaunch.ui.widgets

// Default `items` content type: every item gets `null`.
internal object WidgetProviderListDefaultContentType : (Any?) -> Nothing? {
    /**
     * Returning null gives every item the same content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
