package com.symetec.openminilaunch.ui.settings

import kotlin.jvm.internal.Lambda

object IconPackPickerDialogIconStyleChoicesLambdaLambdaLambdaInlinedItemsDefaultClosure11x10x9x1 :
    Lambda<Nothing?>(1),
    Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
