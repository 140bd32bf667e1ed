package com.symetec.openminilaunch.ui.settings

import kotlin.jvm.internal.Lambda

object AiProviderPickerAiProviderPickerDialogLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure12x11x10x6x5x1 :
    Lambda<Nothing?>(1),
    (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
