package com.symetec.openminilaunch.ui.settings

object ShortcutCardRowDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
