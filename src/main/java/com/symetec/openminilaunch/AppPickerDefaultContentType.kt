package com.symetec.openminilaunch

object MainActivityAppPickerDialogLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure512x511x510x509x496x495x1 : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
