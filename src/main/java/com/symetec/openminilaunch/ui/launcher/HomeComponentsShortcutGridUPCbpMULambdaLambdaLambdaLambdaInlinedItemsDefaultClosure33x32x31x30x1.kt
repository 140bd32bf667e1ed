package com.symetec.openminilaunch.ui.launcher

object HomeComponentsShortcutGridUPCbpMULambdaLambdaLambdaLambdaInlinedItemsDefaultClosure33x32x31x30x1 : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = null
}
