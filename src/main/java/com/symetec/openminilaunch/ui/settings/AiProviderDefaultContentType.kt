/*
 * Content-type function that returns null for every item it receives.
 */
package com.symetec.openminilaunch.ui.settings

object AiProviderDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
