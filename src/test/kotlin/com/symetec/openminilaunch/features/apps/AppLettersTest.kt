/*
 * Checks the letter index of the app list, the letter arc used for touch picking, and how the
 * library merges apps, placed targets and shortcuts. The app helper builds the package name from
 * the label's lowercased letters and digits, so " Books" becomes com.example.books.
 */
package com.symetec.openminilaunch.features.apps

import android.content.ComponentName
import androidx.compose.ui.unit.dp
import com.symetec.openminilaunch.model.LauncherAppTarget
import com.symetec.openminilaunch.model.LauncherShortcutTarget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppLettersTest {
    private fun app(label: String, available: Boolean = true) =
        LauncherAppTarget(label, ComponentName("com.example.${label.lowercase().filter { it.isLetterOrDigit() }}", "Main"), 0, isAvailable = available)

    @Test
    fun targetsAreFiledUnderTheirFirstLetter() {
        val targets = listOf(app("alarm"), app(" Books"), app("Bank"), app("9gag"))

        // The leading space is skipped and case is folded, so " Books" and "Bank" both file under
        // 'B'. A label starting with a digit gets no letter.
        assertEquals(listOf('A', 'B', 'B', null), targets.map(::letterForLauncherTarget))
        assertNull(letterForLauncherTarget(null))
        // The first 'B' target is " Books" at index 1. A letter with no targets gives null, not an
        // index.
        assertEquals(1, launcherTargetIndexForLetter(targets, 'B'))
        assertNull(launcherTargetIndexForLetter(targets, 'Z'))
        assertEquals(1, initialLauncherTargetsIndex(targets))
        assertEquals(0, initialLauncherTargetsIndex(emptyList()))
    }

    @Test
    fun aTouchPicksTheLetterDrawnNearest() {
        ALL_APP_LETTERS.indices.forEach { index ->
            val position = letterArcPosition(index, 360.dp, 200.dp)
            // Each letter's drawn position on a 360 by 200 arc must map back to that same letter.
            assertEquals(index, nearestLetterIndex(position.x, position.y, 360, 200))
        }
        // The bottom corners pick the first and last letters, and the top centre picks 'M'.
        assertEquals(0, nearestLetterIndex(0f, 200f, 360, 200))
        assertEquals(ALL_APP_LETTERS.lastIndex, nearestLetterIndex(360f, 200f, 360, 200))
        assertEquals('M', ALL_APP_LETTERS[nearestLetterIndex(180f, 0f, 360, 200)])
    }

    @Test
    fun theLibraryListsAppsPlacedTargetsAndShortcutsOnRequest() {
        val shortcut = LauncherShortcutTarget("Compose", "com.example.mail", "compose", 0)
        val pinned = LauncherShortcutTarget("Call mum", "com.example.phone", "mum", 0)
        val placed = mapOf(pinned.selectionKey to pinned, "gone" to app("Gone", available = false))
        // Keys with no placed entry resolve to the Mail app. The Mail key is given both as an app
        // and as a placed key, yet it appears once.
        fun library(include: Boolean) =
            launcherLibraryTargets(listOf(app("Mail"), app("Alarm")), placed.keys.toList() + app("Mail").selectionKey, listOf(shortcut), include) { key ->
                placed[key] ?: app("Mail")
            }.map { it.label }

        // Without shortcuts the list leaves out "Compose" and leaves out the unavailable "Gone".
        // The remaining labels come sorted.
        assertEquals(listOf("Alarm", "Call mum", "Mail"), library(include = false))
        assertEquals(listOf("Alarm", "Call mum", "Compose", "Mail"), library(include = true))
        assertEquals("Mail · Compose", launcherDiscoveryLabel(shortcut) { "Mail" })
    }
}
