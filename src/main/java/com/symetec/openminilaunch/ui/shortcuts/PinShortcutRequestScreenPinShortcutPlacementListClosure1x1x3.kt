package com.symetec.openminilaunch.ui.shortcuts

import com.symetec.openminilaunch.model.PinShortcutDestination

// Stable list key of a placement destination.
internal object PinShortcutRequestScreenPinShortcutPlacementListClosure1x1x3 : (PinShortcutDestination) -> String {
    override fun invoke(destination: PinShortcutDestination): String = destination.key
}
