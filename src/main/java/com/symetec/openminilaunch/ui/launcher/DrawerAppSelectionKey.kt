/*
 * Keys drawer targets by their selectionKey string; drawerAppKey applies this key to a single
 * target.
 */
package com.symetec.openminilaunch.ui.launcher

import com.symetec.openminilaunch.model.LauncherTarget

private object DrawerAppSelectionKey : (LauncherTarget) -> String {
    override fun invoke(item: LauncherTarget): String = item.selectionKey
}

internal fun drawerAppKey(target: LauncherTarget): Any = DrawerAppSelectionKey(target)
