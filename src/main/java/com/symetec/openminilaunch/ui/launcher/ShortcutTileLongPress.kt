/*
 * Wraps beginEditing as a no-argument callback. The callback passes the store, the draft order
 * list and the editing flag, all held since construction.
 */
package com.symetec.openminilaunch.ui.launcher

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.Shortcut

internal class ShortcutTileLongPress(
    private val store: LauncherStore,
    private val draftOrder: SnapshotStateList<Shortcut>,
    private val editing: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = beginEditing(store, draftOrder, editing)
}
