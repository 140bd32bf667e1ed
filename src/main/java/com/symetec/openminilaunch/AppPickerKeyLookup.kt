package com.symetec.openminilaunch

class MainActivityAppPickerDialogLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure512x511x510x509x496x495x2(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
