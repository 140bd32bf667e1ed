/*
 * Building blocks for the permissions page. A snapshot records what is granted, and a bundle of
 * callbacks grants or manages each permission. A card switches between those two actions, and two
 * dialogs are shown before the user is sent to system screens for notification access and the
 * accessibility lock service. State and callbacks come in from the caller; nothing here keeps
 * state of its own.
 */
package com.symetec.openminilaunch.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted
import com.symetec.openminilaunch.ui.theme.sage

/** What the permissions page shows, read from the system each time the page resumes. */
data class SettingsPermissionState(
    val usageAccessGranted: Boolean,
    val notificationAccessGranted: Boolean,
    val contactsGranted: Boolean,
    val directCallsSupported: Boolean,
    val callsGranted: Boolean,
    val directSmsSupported: Boolean,
    val assistantRoleHeld: Boolean,
    val smsGranted: Boolean,
    val mediaGranted: Boolean,
    val lockSupported: Boolean,
    val lockServiceEnabled: Boolean,
)

/** Each starts its permission request, or opens the system screen where the permission is managed. */
class SettingsPermissionActions(
    val requestUsageAccess: () -> Unit,
    val manageUsageAccess: () -> Unit,
    val requestNotificationAccess: () -> Unit,
    val manageNotificationAccess: () -> Unit,
    val requestContacts: () -> Unit,
    val manageAppPermissions: () -> Unit,
    val requestCalls: () -> Unit,
    val requestSms: () -> Unit,
    val showAssistantSetup: () -> Unit,
    val requestMedia: () -> Unit,
    val requestLockService: () -> Unit,
    val manageLockService: () -> Unit,
)

/**
 * One permission row: icon, title, description, a granted marker and a single button. granted
 * decides which callback the button fires, so onGrant is reachable only while the permission is
 * missing and onManage only once it is granted.
 */
@Composable
fun PermissionCard(title: String, description: String, granted: Boolean, icon: ImageVector, onGrant: () -> Unit, onManage: () -> Unit) {
    /**
     * Full width on a low surface container colour, so cards stack as separate blocks in the page
     * column.
     */
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(Dimens.dp16), color = MaterialTheme.colorScheme.surfaceContainerLow) {
        Row(Modifier.padding(Dimens.dp14), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, null, Modifier.size(Dimens.dp24), tint = sage)
            // weight(1f) gives the text all the width the icon and button leave. Long descriptions
            // wrap rather than pushing the button off the card.
            Column(Modifier.weight(1f).padding(horizontal = Dimens.dp14)) {
                Text(title, fontWeight = FontWeight.SemiBold)
                Text(description, fontSize = Dimens.sp12, color = muted)
                // Only a granted permission gets the extra line under its description.
                if (granted) Text(stringResource(R.string.granted), fontSize = Dimens.sp12, color = sage, fontWeight = FontWeight.Bold)
            }
            // An outlined button when granted and a filled one when not, so the two states look
            // different.
            if (granted) OutlinedButton(onClick = onManage, content = ComposableSingletons.SettingsPermissionComponents.manageTextLambda)
            else Button(onClick = onGrant, content = ComposableSingletons.SettingsPermissionComponents.allowTextLambda)
        }
    }
}

/** Shown before the notification-access screen: what the access is for, and App info for "Allow restricted settings". */
@Composable
fun NotificationAccessDisclosureDialog(onOpenAppSettings: () -> Unit, onContinue: () -> Unit, onDismiss: () -> Unit) {
    // Tapping outside or pressing back goes to the same onDismiss as the dismiss button. The
    // dialog stays on screen until the caller removes it.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.conversations)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp8)) {
                Text(stringResource(R.string.conversations_disclosure_one))
                Text(stringResource(R.string.conversations_disclosure_two))
                Text(stringResource(R.string.conversations_disclosure_three))
                // The restricted-settings note sits in a secondary container. The App info button
                // under it calls onOpenAppSettings, a path separate from the confirm and dismiss
                // buttons.
                Surface(shape = RoundedCornerShape(Dimens.dp14), color = MaterialTheme.colorScheme.secondaryContainer, content = ComposableSingletons.SettingsPermissionComponents.restrictedSettingsIntroLambda)
                OutlinedButton(onClick = onOpenAppSettings, content = ComposableSingletons.SettingsPermissionComponents.openAppInfoButtonLambda)
            }
        },
        confirmButton = { Button(onClick = onContinue, content = ComposableSingletons.SettingsPermissionComponents.tryNotificationAccessButtonLambda) },
        dismissButton = { TextButton(onClick = onDismiss, content = ComposableSingletons.SettingsPermissionComponents.notificationNotNowTextLambda) },
    )
}

/** Shown before the accessibility screen: the lock service only locks the screen. */
@Composable
fun LockAccessibilityDisclosureDialog(onAcknowledge: () -> Unit, onDismiss: () -> Unit) {
    // Only the confirm button leads to onAcknowledge. Back, tapping outside and the dismiss button
    // all end in onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = ComposableSingletons.SettingsPermissionComponents.lockIconLambda,
        title = ComposableSingletons.SettingsPermissionComponents.enableDoubleTapLockTextLambda,
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp8)) {
                // Three fixed paragraphs, spaced like the notification dialog's.
                Text(stringResource(R.string.double_tap_disclosure_one))
                Text(stringResource(R.string.double_tap_disclosure_two))
                Text(stringResource(R.string.double_tap_disclosure_three))
            }
        },
        confirmButton = { Button(onClick = onAcknowledge, content = ComposableSingletons.SettingsPermissionComponents.continueTextLambda) },
        dismissButton = { TextButton(onClick = onDismiss, content = ComposableSingletons.SettingsPermissionComponents.lockNotNowTextLambda) },
    )
}
