/*
 * Key function that gives every target a null key, whatever its contents.
 */
package com.symetec.openminilaunch.ui.launcher

import com.symetec.openminilaunch.model.LauncherTarget

private object DrawerAppDefaultKey : (LauncherTarget) -> Any? {
    override fun invoke(item: LauncherTarget): Any? = null
}
