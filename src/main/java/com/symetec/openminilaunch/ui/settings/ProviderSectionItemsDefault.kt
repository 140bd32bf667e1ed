package com.symetec.openminilaunch.ui.settings

/**
 * Returns null for every item; the Nothing? type allows no other value.
 */
internal object ProviderSectionItemsDefault : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        // Provider items have no content type
        return null
    }
}
