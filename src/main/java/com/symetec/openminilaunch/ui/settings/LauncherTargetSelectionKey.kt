/*
 * Function object that maps each launcher target to its selectionKey string.
 */
package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.model.LauncherTarget

internal object LauncherTargetSelectionKey : (LauncherTarget) -> String {
    override fun invoke(target: LauncherTarget): String = target.selectionKey
}
