package com.symetec.openminilaunch.ui.settings

import com.symetec.openminilaunch.data.LauncherStore

internal class SetHomePanelTransparencyAction(
    private val receiver: Any?,
) : Function1<Float, Unit> {
    override fun invoke(p0: Float) {
        (receiver as LauncherStore).setHomePanelTransparency(p0)
    }
}
