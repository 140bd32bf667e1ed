package com.symetec.openminilaunch.ui.wellbeing

/** Maps an item index to the key of the item at that position. */
class SelectedSocialAppsRowKeyLookup(
  private val key: (Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {
  /**
   * Index must lie within items; key gets the item itself.
   */
  override fun invoke(index: Int): Any? = key.invoke(items[index])
}
