/*
 * Turns a per-app content-type function into the index-based form a lazy list takes by reading
 * items[index].
 */
package com.symetec.openminilaunch.ui.wellbeing

import com.symetec.openminilaunch.model.LaunchableApp

class SocialAppResultsContentType(
    private val contentType: (LaunchableApp) -> Any?,
    private val items: List<LaunchableApp>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
