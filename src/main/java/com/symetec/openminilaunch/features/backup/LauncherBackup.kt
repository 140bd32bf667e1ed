package com.symetec.openminilaunch.features.backup

import com.symetec.openminilaunch.data.LauncherSettings
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.TodoItem
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** A portable backup: the to-dos and the settings. Widgets, permissions and one-device state stay out. */
@Serializable
data class LauncherBackup(
    val sourceAppVersion: String = "",
    val exportedAtMillis: Long = 0L,
    val todos: List<TodoItem>,
    val settings: LauncherSettings,
)

// Files keep every field; fields a newer version added are skipped on import.
val backupJson = Json {
    encodeDefaults = true
    ignoreUnknownKeys = true
}

fun LauncherStore.createPortableBackup(appVersion: String) =
    LauncherBackup(appVersion, System.currentTimeMillis(), todos, settings)

// Replaces the to-dos and settings with the backup's.
fun LauncherStore.restorePortableBackup(backup: LauncherBackup) {
    todos = backup.todos
    settings = backup.settings
}
