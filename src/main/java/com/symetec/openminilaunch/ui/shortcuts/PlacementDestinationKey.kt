package com.symetec.openminilaunch.ui.shortcuts

import com.symetec.openminilaunch.model.PinShortcutDestination

// Stable list key of a placement destination.
internal object PlacementDestinationKey : (PinShortcutDestination) -> String {
    /**
     * A single object instance gives the lazy list the same key function every time.
     */
    override fun invoke(destination: PinShortcutDestination): String = destination.key
}
