package com.symetec.openminilaunch.ui.settings

// Maps a strip index to the key of the item at that index.
class SettingsComponentsAppPickerDialogContentLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure47x46x45x36x35x2<T>(private val key: (T) -> Any, private val items: List<T>) :
    (Int) -> Any {
    override fun invoke(p1: Int): Any = key(items[p1])
}
