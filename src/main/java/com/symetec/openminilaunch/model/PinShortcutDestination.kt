package com.symetec.openminilaunch.model

/** Where an app's "add to home" request puts its shortcut. [key] identifies the choice in the list. */
sealed class PinShortcutDestination(val key: String) {
    data class HomeSlot(val shortcut: Shortcut) : PinShortcutDestination("home:${shortcut.stableKey}")
    data object AddToDrawer : PinShortcutDestination("drawer")
    data object AddToLibrary : PinShortcutDestination("library")
    data class ReplaceDrawerSlot(val index: Int) : PinShortcutDestination("drawer:$index")
}

enum class PinShortcutRequestPresentation { FULL_PAGE, CONFIRMATION_SHEET }
