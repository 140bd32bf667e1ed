package com.symetec.openminilaunch.ui.settings

// Default content type for grid items: none.
object AppPickerGridDefaultContentType : (Any) -> Any? {
    /**
     * Every grid cell shares the null content type, so cells are interchangeable for slot reuse.
     */
    override fun invoke(item: Any): Any? = null
}
