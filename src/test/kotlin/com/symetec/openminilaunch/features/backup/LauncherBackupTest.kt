package com.symetec.openminilaunch.features.backup

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.PinShortcutRequestPresentation
import com.symetec.openminilaunch.model.Shortcut
import com.symetec.openminilaunch.model.ThemePreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LauncherBackupTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun LauncherStore.portableState() = listOf(
        todos, themePreference, shortcutTargets, confirmedShortcutChoices, drawerTargets, iconAppearance,
        socialPackages, usesAutomaticSocialApps, pinShortcutRequestPresentation,
    )

    @Test
    fun backupWrittenToJsonRestoresTodosAndSettingsIntoAnEmptyStore() {
        val store = LauncherStore(context)
        store.addTodo("Call mum")
        store.toggleTodo(store.todos.single().id)
        store.setTheme(ThemePreference.DARK)
        store.assignShortcut(Shortcut.CALL, "app:0:com.dialer/.Main")
        store.addDrawerTarget("shortcut:0:com.mail:inbox")
        store.setMinkIconColor(0xFF336699.toInt())
        store.replaceSocialApps(setOf("com.social"))
        store.pinShortcutRequestPresentation = PinShortcutRequestPresentation.CONFIRMATION_SHEET
        val json = backupJson.encodeToString(LauncherBackup.serializer(), store.createPortableBackup("1.5.3"))

        context.getSharedPreferences("launcher_store", Context.MODE_PRIVATE).edit().clear().commit()
        val empty = LauncherStore(context)
        assertTrue(empty.todos.isEmpty())
        val backup = backupJson.decodeFromString(LauncherBackup.serializer(), json)
        empty.restorePortableBackup(backup)

        assertEquals("1.5.3", backup.sourceAppVersion)
        assertEquals(store.portableState(), empty.portableState())
        assertEquals(store.portableState(), LauncherStore(context).portableState())
    }

    @Test
    fun malformedFileIsRefusedWithoutChangingTheStore() {
        val store = LauncherStore(context)
        store.addTodo("Keep me")
        val before = store.portableState()
        listOf("not json", "{}", """{"todos":"none","settings":{}}""").forEach { text ->
            val read = runCatching { backupJson.decodeFromString(LauncherBackup.serializer(), text) }
            read.onSuccess(store::restorePortableBackup)
            assertTrue(text, read.isFailure)
        }
        assertEquals(before, store.portableState())
    }
}
