package com.symetec.openminilaunch.ui.settings

/** Default item content type for the profile list: always null. */
object DemoHomeProfileDefaultContentType : (Any?) -> Nothing? {
    /**
     * All profile rows share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
