package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore

internal class SetHomePanelTransparencyAction(
    private val receiver: LauncherStore,
) : Function1<Float, Unit> {
    override fun invoke(p0: Float) {
        receiver.setHomePanelTransparency(p0)
    }
}
