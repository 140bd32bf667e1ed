/*
 * Turns a per-app key function into an index-based key lookup by reading items[index]; an index
 * outside items fails.
 */
package com.symetec.openminilaunch.ui.wellbeing

import com.symetec.openminilaunch.model.LaunchableApp

class SocialAppResultsKeyLookup(
    private val key: (LaunchableApp) -> Any,
    private val items: List<LaunchableApp>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
