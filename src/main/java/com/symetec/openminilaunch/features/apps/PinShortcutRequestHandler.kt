/*
 * Turns a pin-shortcut request intent into a pending item that holds the request and a
 * LauncherShortcutTarget. The caller keeps that item until the user places it, then passes it to
 * accept.
 */
package com.symetec.openminilaunch.features.apps

import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.os.Process
import android.os.UserManager
import com.symetec.openminilaunch.model.LauncherShortcutTarget

/** An app's "add to home screen" request, waiting for the user to place it. */
class PendingPinShortcut(
    val request: LauncherApps.PinItemRequest,
    val target: LauncherShortcutTarget,
)

/** Reads the shortcut an app asks the launcher to pin (ACTION_CONFIRM_PIN_SHORTCUT) and accepts it. */
class PinShortcutRequestHandler(private val context: Context) {
    fun read(intent: Intent): PendingPinShortcut? {
        val request = context.getSystemService(LauncherApps::class.java)!!.getPinItemRequest(intent) ?: return null
        // Widget requests and invalid requests return null.
        if (request.requestType != LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT || !request.isValid) return null
        val info = request.shortcutInfo ?: return null
        val user = info.userHandle
        // The label falls back from the short label to the long label to the shortcut id. A user
        // handle other than this process's marks a shortcut from another profile.
        return PendingPinShortcut(
            request,
            LauncherShortcutTarget(
                label = (info.shortLabel ?: info.longLabel ?: info.id).toString(),
                packageName = info.`package`,
                shortcutId = info.id,
                userSerial = context.getSystemService(UserManager::class.java)!!.getSerialNumberForUser(user),
                isWorkProfile = user != Process.myUserHandle(),
            ),
        )
    }

    /**
     * Any exception from accept is reported as false, the same as a refused request.
     */
    fun accept(pending: PendingPinShortcut): Boolean = runCatching { pending.request.accept() }.getOrDefault(false)
}
