/*
 * Two Compose settings pages, each wrapped in SettingsPage with a localized title and the goBack
 * callback. MinkDaySettingsPage reads LauncherStore to summarize which apps count and hands the
 * store to the limit and pause controls. PermissionsSettingsPage turns the flags in
 * SettingsPermissionState into a fixed sequence of PermissionCards, each wired to a grant and a
 * manage callback from SettingsPermissionActions. Features the device lacks get an inert
 * SettingsRow in place of a card. Neither page changes permissions directly; taps are only
 * forwarded to the supplied callbacks.
 */
package com.symetec.openminilaunch.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.ui.components.SectionLabel
import com.symetec.openminilaunch.ui.components.SettingsRow
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted
import com.symetec.openminilaunch.ui.wellbeing.MinkDailyLimitControl
import com.symetec.openminilaunch.ui.wellbeing.MinkPauseModeControl

/**
 * usageAccessActive only picks the usage-access subtitle text; the row calls onOpenPermissions
 * whether access is active or not.
 */
@Composable
fun MinkDaySettingsPage(store: LauncherStore, usageAccessActive: Boolean, onPickSocialApps: () -> Unit, onOpenPermissions: () -> Unit, goBack: () -> Unit) {
    SettingsPage(stringResource(R.string.mink_day), goBack) {
        Text(stringResource(R.string.mink_day_settings_description), color = muted, fontSize = Dimens.sp13)
        SettingsRow(
            stringResource(R.string.usage_access),
            stringResource(if (usageAccessActive) R.string.usage_access_active else R.string.usage_access_open_permissions),
            Icons.Default.Security,
            onClick = onOpenPermissions
        )
        SectionLabel(stringResource(R.string.daily_social_goal))
        MinkDailyLimitControl(store)
        MinkPauseModeControl(store)
        // In automatic mode the subtitle names the Android categories; otherwise it formats the
        // size of store.socialPackages, so three chosen packages give selected_count with 3, and
        // an empty set still shows a count of 0.
        SettingsRow(
            stringResource(R.string.apps_for_mink_day),
            if (store.usesAutomaticSocialApps) stringResource(R.string.automatic_android_categories)
            else stringResource(R.string.selected_count, store.socialPackages.size),
            Icons.Default.Apps,
            onClick = onPickSocialApps
        )
    }
}

/**
 * Cards always appear in this order: usage, conversations, contacts, calls, SMS, media, screen
 * lock. Each one takes its granted flag from state, with onGrant and onManage taken from actions.
 */
@Composable
fun PermissionsSettingsPage(state: SettingsPermissionState, actions: SettingsPermissionActions, goBack: () -> Unit) {
    // Read once and passed into the direct-calls and media descriptions as a format argument.
    val appName = stringResource(R.string.app_name)
    SettingsPage(stringResource(R.string.permissions), goBack) {
        Text(stringResource(R.string.permissions_description), color = muted, fontSize = Dimens.sp13)
        PermissionCard(
            stringResource(R.string.mink_day_usage),
            stringResource(R.string.mink_day_usage_permission_description),
            state.usageAccessGranted,
            Icons.Default.Pets,
            onGrant = actions.requestUsageAccess,
            onManage = actions.manageUsageAccess
        )
        PermissionCard(
            stringResource(R.string.conversations),
            stringResource(R.string.conversations_permission_description),
            state.notificationAccessGranted,
            Icons.Default.Forum,
            onGrant = actions.requestNotificationAccess,
            onManage = actions.manageNotificationAccess
        )
        // Contacts, calls, SMS and media all share manageAppPermissions as their manage action;
        // only usage, notification and lock have their own manage callbacks.
        PermissionCard(
            stringResource(R.string.contacts),
            stringResource(R.string.contacts_permission_description),
            state.contactsGranted,
            Icons.Default.Contacts,
            onGrant = actions.requestContacts,
            onManage = actions.manageAppPermissions
        )
        // When calls are unsupported, callsGranted is never shown; the row gets false as its
        // fourth argument and an empty click handler.
        if (state.directCallsSupported) {
            PermissionCard(
                stringResource(R.string.direct_calls),
                stringResource(R.string.direct_calls_permission_description, appName),
                state.callsGranted,
                Icons.Default.Phone,
                onGrant = actions.requestCalls,
                onManage = actions.manageAppPermissions
            )
        } else {
            // Informational row only; tapping does nothing
            SettingsRow(stringResource(R.string.direct_calls), stringResource(R.string.direct_calls_unsupported), Icons.Default.Phone, false, onClick = { })
        }
        // Without the assistant role, both the description and the grant action change: tapping
        // grant calls showAssistantSetup instead of requestSms. The granted flag is still
        // smsGranted in both cases.
        if (state.directSmsSupported) {
            PermissionCard(
                stringResource(R.string.direct_sms),
                if (state.assistantRoleHeld) stringResource(R.string.direct_sms_permission_description)
                else stringResource(R.string.direct_sms_requires_assistant),
                state.smsGranted,
                Icons.AutoMirrored.Filled.Send,
                onGrant = if (state.assistantRoleHeld) actions.requestSms else actions.showAssistantSetup,
                onManage = actions.manageAppPermissions
            )
        } else {
            // Inert row for unsupported SMS, set up the same way as the calls row.
            SettingsRow(stringResource(R.string.direct_sms), stringResource(R.string.direct_sms_unsupported), Icons.AutoMirrored.Filled.Send, false, onClick = { })
        }
        PermissionCard(
            stringResource(R.string.photos_videos_audio),
            stringResource(R.string.media_permission_description, appName),
            state.mediaGranted,
            Icons.Default.PhotoLibrary,
            onGrant = actions.requestMedia,
            onManage = actions.manageAppPermissions
        )
        // When lock is unsupported, the row shows the fixed requires_android_9 text with an empty
        // click handler, and lockServiceEnabled is not displayed.
        if (state.lockSupported) {
            PermissionCard(
                stringResource(R.string.double_tap_screen_lock),
                stringResource(R.string.double_tap_permission_description),
                state.lockServiceEnabled,
                Icons.Default.Lock,
                onGrant = actions.requestLockService,
                onManage = actions.manageLockService
            )
        } else {
            SettingsRow(
                stringResource(R.string.double_tap_screen_lock),
                stringResource(R.string.requires_android_9),
                Icons.Default.Lock,
                false,
                onClick = { }
            )
        }
    }
}
