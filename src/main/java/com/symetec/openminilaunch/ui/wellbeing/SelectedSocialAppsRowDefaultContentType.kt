package com.symetec.openminilaunch.ui.wellbeing

/** Content type function that gives every item no content type. */
object SelectedSocialAppsRowDefaultContentType : (Any?) -> Nothing? {
  /**
   * Every item gets the same null type, so all items share it.
   */
  override fun invoke(item: Any?): Nothing? = null
}
