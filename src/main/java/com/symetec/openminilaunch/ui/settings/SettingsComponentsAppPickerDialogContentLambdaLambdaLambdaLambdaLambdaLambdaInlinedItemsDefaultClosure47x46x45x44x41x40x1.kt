package com.symetec.openminilaunch.ui.settings

// Default content type for grid items: none.
object SettingsComponentsAppPickerDialogContentLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure47x46x45x44x41x40x1 : (Any) -> Any? {
    override fun invoke(p1: Any): Any? = null
}
