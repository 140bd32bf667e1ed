package com.symetec.openminilaunch.ui.settings

// Default content type for the selected strip: none.
object SettingsComponentsAppPickerDialogContentLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure47x46x45x36x35x1 : (Any) -> Any? {
    override fun invoke(p1: Any): Any? = null
}
