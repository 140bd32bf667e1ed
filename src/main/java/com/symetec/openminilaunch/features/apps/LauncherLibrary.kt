package com.symetec.openminilaunch.features.apps

import com.symetec.openminilaunch.model.LauncherAppTarget
import com.symetec.openminilaunch.model.LauncherShortcutTarget
import com.symetec.openminilaunch.model.LauncherTarget

/** An app shows its own label; a shortcut also names its app, e.g. "Maps · Home". */
fun launcherDiscoveryLabel(target: LauncherTarget, displayLabel: (String) -> String): String =
    when (target) {
        is LauncherAppTarget -> target.label
        is LauncherShortcutTarget -> "${displayLabel(target.packageName)} · ${target.label}"
    }

/**
 * What the all-apps carousel lists: every app, the targets the launcher has placed (always), and the
 * app shortcuts when the user asked for them; available ones only, once each, by label.
 */
fun launcherLibraryTargets(
    appTargets: List<LauncherAppTarget>,
    alwaysVisibleTargetKeys: List<String>,
    shortcutTargets: List<LauncherShortcutTarget>,
    includeShortcutsInDiscovery: Boolean,
    resolveTarget: (String) -> LauncherTarget,
): List<LauncherTarget> =
    (appTargets + alwaysVisibleTargetKeys.map(resolveTarget) + if (includeShortcutsInDiscovery) shortcutTargets else emptyList())
        .filter { it.isAvailable }
        .distinctBy { it.selectionKey }
        .sortedBy { it.label.lowercase() }
