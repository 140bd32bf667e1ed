package com.symetec.openminilaunch.ui.wellbeing

/** Content type function that gives every item no content type. */
object SocialAppsDialogSelectedSocialAppsRowLambdaLambdaInlinedItemsDefaultClosure28x27x1 : (Any?) -> Nothing? {
  override fun invoke(item: Any?): Nothing? = null
}
