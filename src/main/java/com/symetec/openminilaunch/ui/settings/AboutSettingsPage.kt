/*
 * Renders the launcher's About settings screen, reading and writing preferences through
 * LauncherStore and passing outside actions such as email, policy pages and the release download
 * to DeviceActions. Three remembered values drive it: a tap counter on the version row, and two
 * flags that show the demo home-profile picker and a preview update dialog outside the page body.
 * Demo-only rows appear only while store.demoSearchDataEnabled is true. Tapping the version row
 * enough times flips that flag, and switching it off also clears demo files and demo replies.
 */
package com.symetec.openminilaunch.ui.settings

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.SystemUpdateAlt
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.symetec.openminilaunch.BuildConfig
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.conversations.NotificationHub
import com.symetec.openminilaunch.features.demo.DemoSearchData
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.components.SettingsRow
import com.symetec.openminilaunch.ui.components.SettingsSwitchRow
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted
import com.symetec.openminilaunch.ui.theme.sage
import com.symetec.openminilaunch.ui.updates.GitHubUpdateDialog
import com.symetec.openminilaunch.ui.updates.previewUpdateVersion

/**
 * Version-row taps needed to toggle demo mode; the counter goes back to zero each time it is
 * reached, so every later toggle needs eight fresh taps.
 */
private const val DEMO_MODE_TAP_COUNT = 8

@Composable
fun AboutSettingsPage(store: LauncherStore, actions: DeviceActions, onRepeatTutorial: () -> Unit, goBack: () -> Unit) {
    val context = LocalContext.current
    val appName = stringResource(R.string.app_name)
    // Both toast texts are resolved here because stringResource is composable and cannot be called
    // inside the click lambdas below.
    val demoOnMessage = stringResource(R.string.demo_search_data_enabled)
    val demoOffMessage = stringResource(R.string.demo_search_data_disabled)
    // Kept with remember, so the count survives recomposition but restarts at zero when this page
    // leaves composition; taps from separate visits do not add up.
    var versionTaps by remember { mutableIntStateOf(0) }
    var showDemoProfiles by remember { mutableStateOf(false) }
    var previewUpdateDialog by remember { mutableStateOf(false) }
    SettingsPage(stringResource(R.string.about), goBack) {
        SettingsSwitchRow(stringResource(R.string.github_update_checks), stringResource(R.string.github_update_checks_description), store.githubUpdateChecksEnabled, store::setGitHubUpdateChecksEnabled)
        HorizontalDivider(color = sage)
        SettingsRow(stringResource(R.string.email_us), stringResource(R.string.support_email), Icons.Filled.Email, onClick = actions::emailSupport)
        SettingsRow(stringResource(R.string.privacy_policy), stringResource(R.string.privacy_policy_summary, appName), Icons.Filled.PrivacyTip, onClick = actions::openPrivacyPolicy)
        SettingsRow(stringResource(R.string.terms_of_use), stringResource(R.string.terms_summary), Icons.Filled.Gavel, onClick = actions::openTermsOfUse)
        SettingsRow(stringResource(R.string.repeat_tutorial), stringResource(R.string.repeat_tutorial_summary), Icons.Filled.School, onClick = onRepeatTutorial)
        if (store.demoSearchDataEnabled) {
            SettingsRow(stringResource(R.string.demo_home_profile), stringResource(store.demoHomeProfile.labelRes), Icons.Filled.Palette) { showDemoProfiles = true }
            SettingsRow(stringResource(R.string.preview_update_alert), stringResource(R.string.preview_update_alert_description), Icons.Filled.SystemUpdateAlt) { previewUpdateDialog = true }
            // This row appears only while demo mode is on, so it shows the off message without
            // reading the toggle's result, then clears the same demo files and replies as the
            // version-row path.
            SettingsRow(stringResource(R.string.demo_mode_disable), stringResource(R.string.demo_mode_disable_description), Icons.Filled.VisibilityOff, onClick = {
                store.toggleDemoSearchData()
                DemoSearchData.clearFiles(context.applicationContext)
                NotificationHub.clearDemoReplies()
                Toast.makeText(context, demoOffMessage, Toast.LENGTH_SHORT).show()
            })
        }
        // Tapping the version row repeatedly toggles demo mode.
        Row(
            Modifier.fillMaxWidth().clickable {
                // Example: taps one to seven only raise the count; the eighth reaches
                // DEMO_MODE_TAP_COUNT, resets it to zero and toggles demo mode.
                versionTaps += 1
                if (versionTaps >= DEMO_MODE_TAP_COUNT) {
                    versionTaps = 0
                    // The toggle returns the new state, so cleanup runs only when demo mode has
                    // just been turned off; turning it on leaves existing data alone.
                    val enabled = store.toggleDemoSearchData()
                    if (!enabled) {
                        DemoSearchData.clearFiles(context.applicationContext)
                        NotificationHub.clearDemoReplies()
                    }
                    // The message follows the new state, so the same gesture reports either
                    // enabling or disabling.
                    Toast.makeText(context, if (enabled) demoOnMessage else demoOffMessage, Toast.LENGTH_SHORT).show()
                }
            }.padding(vertical = Dimens.dp12),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The weight makes the label take the free width, pushing the version name to the
            // row's end.
            Text(stringResource(R.string.version), Modifier.weight(1f), fontWeight = FontWeight.Medium)
            Text(BuildConfig.VERSION_NAME, color = muted)
        }
    }
    // Both dialogs sit outside the SettingsPage content, so they draw over the page; each closes
    // by clearing its own flag.
    if (showDemoProfiles) DemoHomeProfilePicker(store.demoHomeProfile, store::selectDemoHomeProfile) { showDemoProfiles = false }
    if (previewUpdateDialog) {
        // The dialog gets a version computed locally from the current one instead of a fetched
        // release.
        val previewVersion = previewUpdateVersion(BuildConfig.VERSION_NAME)
        GitHubUpdateDialog(
            currentVersion = BuildConfig.VERSION_NAME,
            latestVersion = previewVersion,
            onConfirm = { if (actions.openLatestGitHubReleaseDownload()) previewUpdateDialog = false else Toast.makeText(context, R.string.no_browser_available, Toast.LENGTH_SHORT).show() },
            onDismiss = { previewUpdateDialog = false },
        )
    }
}
