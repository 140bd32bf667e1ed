package com.symetec.openminilaunch.data

import com.symetec.openminilaunch.model.IconAppearance
import com.symetec.openminilaunch.model.MinkAppPauseMode
import com.symetec.openminilaunch.model.PinShortcutRequestPresentation
import com.symetec.openminilaunch.model.ThemePreference
import kotlinx.serialization.Serializable

/**
 * The launcher's choices that a portable backup carries whole: appearance, preferences, shortcuts and Mink Day.
 * Shortcut slots are keyed by Shortcut.stableKey; targets are selection keys.
 */
@Serializable
data class LauncherSettings(
    val theme: ThemePreference = ThemePreference.SYSTEM,
    val hideStatusBar: Boolean = false,
    val alignHomePanelBottom: Boolean = false,
    val homePanelColorArgb: Int? = null,
    val homePanelTransparency: Float = 0f,
    val appBackgroundColorArgb: Int? = null,
    val iconAppearance: IconAppearance = IconAppearance(),
    val showDate: Boolean = true,
    val showClock: Boolean = true,
    // null follows the system's 12/24-hour setting
    val use24HourClock: Boolean? = null,
    val githubUpdateChecksEnabled: Boolean = true,
    val openSoftwareKeyboardOnHome: Boolean = false,
    val sendMessagesAutomatically: Boolean = false,
    val preferredAiPackage: String? = null,
    val preferredAiClassName: String? = null,
    val preferredMessagingPackage: String? = null,
    val preferredWebPackage: String? = null,
    val includeAppShortcutsInDiscovery: Boolean = false,
    val pinShortcutRequestPresentation: PinShortcutRequestPresentation = PinShortcutRequestPresentation.FULL_PAGE,
    val shortcutTargets: Map<String, String> = emptyMap(),
    val confirmedShortcuts: Set<String> = emptySet(),
    val shortcutOrder: List<String> = emptyList(),
    val drawerTargets: List<String> = emptyList(),
    val libraryShortcuts: List<String> = emptyList(),
    val socialPackages: Set<String> = emptySet(),
    val usesAutomaticSocialApps: Boolean = true,
    val minkAppPauseMode: MinkAppPauseMode = MinkAppPauseMode.NEVER,
    val socialGoalHours: Int = 1,
)
