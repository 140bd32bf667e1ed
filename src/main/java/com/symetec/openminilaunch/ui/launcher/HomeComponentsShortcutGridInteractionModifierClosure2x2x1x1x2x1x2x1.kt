package com.symetec.openminilaunch.ui.launcher

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.Shortcut

internal class HomeComponentsShortcutGridInteractionModifierClosure2x2x1x1x2x1x2x1(
    private val store: LauncherStore,
    private val draftOrder: SnapshotStateList<Shortcut>,
    private val editing: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = beginEditing(store, draftOrder, editing)
}
