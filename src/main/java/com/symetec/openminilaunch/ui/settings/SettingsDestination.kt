/*
 * Enumerates the thirteen settings destinations, from OVERVIEW through ABOUT, in declaration
 * order.
 */
package com.symetec.openminilaunch.ui.settings

enum class SettingsDestination {
    OVERVIEW,
    LAUNCHER,
    APPEARANCE,
    SHORTCUTS,
    PIN_SHORTCUT_REQUESTS,
    MAGIC_BOX,
    MINK_ASSISTANT,
    MESSAGING,
    FILE_SEARCH,
    MINK_DAY,
    BACKUP_RESTORE,
    PERMISSIONS,
    ABOUT,
}
