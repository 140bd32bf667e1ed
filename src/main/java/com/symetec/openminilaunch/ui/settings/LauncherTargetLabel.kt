/*
 * Function object that returns a launcher target's label as a string.
 */
package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.model.LauncherTarget

internal object LauncherTargetLabel : (LauncherTarget) -> String {
    override fun invoke(target: LauncherTarget): String = target.label
}
