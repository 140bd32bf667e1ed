/*
 * Builds a remembered holder for the call-confirmation dialog: setting recipientToConfirm shows
 * the dialog, and the three stored lambdas are run by its buttons. Call now sends user-entered,
 * non-phone addresses to the calling-app chooser. If direct calls are supported but CALL_PHONE is
 * not granted, it parks the recipient in pendingPermissionRecipient and asks for the permission;
 * otherwise it places the call straight away. Each action clears recipientToConfirm before acting.
 * Each path that handles a recipient ends by calling the newest onSessionComplete, in the
 * permission result callback when a request was made.
 */
package com.symetec.openminilaunch.ui.magic

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.model.CommunicationRecipient
import com.symetec.openminilaunch.model.looksLikePhoneRecipient
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.launcher.isPermanentlyDenied
import com.symetec.openminilaunch.ui.launcher.supportsDirectCalls

@Composable
fun rememberMagicCallFlow(
    actions: DeviceActions,
    onSessionComplete: () -> Unit,
): MagicCallFlow {
    val context = LocalContext.current
    // Wrapped in State so the remembered lambdas and the permission callback always call the
    // caller's newest onSessionComplete without being rebuilt.
    val latestOnSessionComplete = rememberUpdatedState(onSessionComplete)
    val callFlow = remember { MagicCallFlow() }

    val callPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        val permissionRecipient = callFlow.pendingPermissionRecipient
        // Cleared before acting so a later permission result cannot reuse an old recipient.
        callFlow.pendingPermissionRecipient = null
        if (granted && permissionRecipient != null) {
            // If permission is granted but no recipient was parked, no call is placed, yet the
            // session still completes below.
            actions.placeCall(permissionRecipient.address)
        } else if (
            !granted &&
            isPermanentlyDenied(context, Manifest.permission.CALL_PHONE)
        ) {
            // Settings open only on a permanent denial; an ordinary denial just ends the session.
            actions.openAppSettings()
        }
        latestOnSessionComplete.value()
    }
    // Rebuilt when its keys change, and the also block copies the current lambda into the holder
    // on every composition.
    val callNowAction = remember(actions, context, latestOnSessionComplete, callPermissionLauncher) {
        {
            val recipient = callFlow.recipientToConfirm
            if (recipient != null) {
                callFlow.recipientToConfirm = null
                // For example, a typed address that does not look like a phone number goes to the
                // chooser instead of being dialed.
                if (recipient.userEntered && !looksLikePhoneRecipient(recipient.address)) {
                    openCallingApp(actions, context, latestOnSessionComplete, recipient)
                } else if (
                    supportsDirectCalls(context) &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED
                ) {
                    // Must be set before launch, because the result callback reads it.
                    callFlow.pendingPermissionRecipient = recipient
                    callPermissionLauncher.launch(Manifest.permission.CALL_PHONE)
                } else {
                    actions.placeCall(recipient.address)
                    // Session completes here only on the direct path; the permission path
                    // completes in the callback.
                    latestOnSessionComplete.value()
                }
            }
        }
    }.also { callFlow.callNowAction = it }
    val chooseCallingAppAction = remember(actions, context, latestOnSessionComplete) {
        {
            val recipient = callFlow.recipientToConfirm
            if (recipient != null) {
                callFlow.recipientToConfirm = null
                openCallingApp(actions, context, latestOnSessionComplete, recipient)
            }
        }
    }.also { callFlow.chooseCallingAppAction = it }
    val dismissAction = remember(latestOnSessionComplete) {
        {
            callFlow.recipientToConfirm = null
            latestOnSessionComplete.value()
        }
    }.also { callFlow.dismissAction = it }
    return callFlow
}

private fun openCallingApp(
    actions: DeviceActions,
    context: Context,
    onSessionComplete: State<() -> Unit>,
    recipient: CommunicationRecipient,
) {
    // A false result from the chooser shows a toast, and the session completes either way.
    if (!actions.chooseCallingApp(recipient.address)) {
        Toast.makeText(context, context.getString(R.string.no_compatible_calling_app), Toast.LENGTH_LONG).show()
    }
    onSessionComplete.value()
}

/** The call being confirmed ([recipientToConfirm] shows the dialog) and the actions its buttons run. */
class MagicCallFlow {
    /**
     * A plain field, not Compose state, because only the permission callback reads it.
     */
    var pendingPermissionRecipient: CommunicationRecipient? = null
    var recipientToConfirm by mutableStateOf<CommunicationRecipient?>(null)
    var callNowAction: () -> Unit = {}
    var chooseCallingAppAction: () -> Unit = {}
    var dismissAction: () -> Unit = {}
}
