/*
 * Shows the placement screen for a pending pin-shortcut request and, once a destination is chosen,
 * stores the request's selection key there. onCreate reads the request from the launching intent
 * and hosts the request UI inside the launcher theme. A chosen destination goes through
 * completeRequest, which checks it and then edits the store, refreshes app data, returns RESULT_OK
 * and finishes. Cancelling only finishes.
 */
package com.symetec.openminilaunch.ui.shortcuts

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.apps.PendingPinShortcut
import com.symetec.openminilaunch.features.apps.PinShortcutRequestHandler
import com.symetec.openminilaunch.model.PinShortcutDestination
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.theme.MinkLauncherTheme

class PinShortcutActivity : ComponentActivity() {
    private lateinit var store: LauncherStore
    private lateinit var actions: DeviceActions
    private lateinit var requestHandler: PinShortcutRequestHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the content draw behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        store = LauncherStore.get(this)
        actions = DeviceActions(this)
        requestHandler = PinShortcutRequestHandler(this)
        // The request is read once here and may be null, which completeRequest then rejects.
        val request = requestHandler.read(intent)
        setContent {
            MinkLauncherTheme(store) {
                val view = LocalView.current
                // A light background means luminance above 0.5, which turns on dark bar icons; a
                // white background has luminance 1.0.
                val darkBars = MaterialTheme.colorScheme.background.luminance() > 0.5f
                // SideEffect runs after every successful recomposition, so a theme change also
                // updates the bar icons.
                SideEffect {
                    WindowInsetsControllerCompat(window, view).apply {
                        isAppearanceLightStatusBars = darkBars
                        isAppearanceLightNavigationBars = darkBars
                    }
                }
                PinShortcutRequestHost(
                    request = request,
                    presentation = store.pinShortcutRequestPresentation,
                    store = store,
                    actions = actions,
                    onComplete = { destination -> completeRequest(request, destination) },
                    onCancel = ::finish,
                )
            }
        }
    }

    /**
     * Returns false and leaves the screen open on any failed check; it returns true only after
     * finishing.
     */
    private fun completeRequest(request: PendingPinShortcut?, destination: PinShortcutDestination): Boolean {
        val pending = request ?: return false
        // Availability is checked before accept, so a destination that is not available never
        // reaches the handler.
        if (!destinationIsAvailable(destination)) return false
        if (!requestHandler.accept(pending)) return false
        val key = pending.target.selectionKey
        when (destination) {
            is PinShortcutDestination.HomeSlot -> store.assignShortcut(destination.shortcut, key)
            PinShortcutDestination.AddToDrawer -> store.addDrawerTarget(key)
            PinShortcutDestination.AddToLibrary -> store.addLibraryShortcut(key)
            is PinShortcutDestination.ReplaceDrawerSlot -> store.replaceDrawerTarget(destination.index, key)
        }
        // These refresh calls follow the store edit, so they see the new key.
        actions.invalidateInstalledApps()
        actions.syncPinnedLauncherShortcuts(store.pinnedLauncherSelectionKeys)
        setResult(RESULT_OK)
        finish()
        return true
    }

    private fun destinationIsAvailable(destination: PinShortcutDestination): Boolean {
        return when (destination) {
            is PinShortcutDestination.HomeSlot -> true
            // The drawer holds at most 8 targets, so adding to a drawer that already has 8 is
            // refused.
            PinShortcutDestination.AddToDrawer -> store.drawerTargets.size < 8
            PinShortcutDestination.AddToLibrary -> true
            is PinShortcutDestination.ReplaceDrawerSlot -> destination.index in store.drawerTargets.indices
        }
    }
}
