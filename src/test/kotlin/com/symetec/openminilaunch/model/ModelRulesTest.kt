package com.symetec.openminilaunch.model

import android.content.ComponentName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelRulesTest {
    @Test
    fun phoneRecipientsAreDigitsWithSeparators() {
        listOf("+1 (555) 010-9999", "0612.34.56", "112").forEach { assertTrue(it, looksLikePhoneRecipient(it)) }
        listOf("alice", "12", "+", "555-CALL", "1+2345").forEach { assertFalse(it, looksLikePhoneRecipient(it)) }
    }

    @Test
    fun persistedKeysAreDistinct() {
        val component = ComponentName("com.example.mail", "com.example.mail.Main")
        val keys = listOf(
            LauncherAppTarget("Mail", component, userSerial = 0).selectionKey,
            LauncherAppTarget("Mail", component, userSerial = 10, isWorkProfile = true).selectionKey,
            LauncherShortcutTarget("Inbox", "com.example.mail", "inbox", userSerial = 0).selectionKey,
            LauncherShortcutTarget("Inbox", "com.example.mail", "inbox", userSerial = 10).selectionKey,
        )
        assertEquals(keys.size, keys.toSet().size)
        assertEquals(Shortcut.entries.size, Shortcut.entries.map { it.stableKey }.toSet().size)
        val destinations = Shortcut.entries.map { PinShortcutDestination.HomeSlot(it) } +
            listOf(PinShortcutDestination.AddToDrawer, PinShortcutDestination.AddToLibrary) +
            (0 until 8).map { PinShortcutDestination.ReplaceDrawerSlot(it) }
        assertEquals(destinations.size, destinations.map { it.key }.toSet().size)
    }
}
