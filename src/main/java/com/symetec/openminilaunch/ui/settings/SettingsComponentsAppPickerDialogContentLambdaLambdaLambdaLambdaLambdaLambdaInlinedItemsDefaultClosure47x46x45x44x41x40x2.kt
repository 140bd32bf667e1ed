package com.symetec.openminilaunch.ui.settings

// Maps a grid index to the key of the item at that index.
class SettingsComponentsAppPickerDialogContentLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure47x46x45x44x41x40x2<T>(private val key: (T) -> Any, private val items: List<T>) :
    (Int) -> Any {
    override fun invoke(p1: Int): Any = key(items[p1])
}
