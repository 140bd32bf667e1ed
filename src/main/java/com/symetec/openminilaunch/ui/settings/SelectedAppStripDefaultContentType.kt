package com.symetec.openminilaunch.ui.settings

// Default content type for the selected strip: none.
object SelectedAppStripDefaultContentType : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
