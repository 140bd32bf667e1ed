package com.symetec.openminilaunch.ui.wellbeing

/** Maps an item index to the content type of the item at that position. */
class SelectedSocialAppsRowContentType(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {
  /**
   * Index must lie within items; the item goes to contentType unchanged.
   */
  override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
