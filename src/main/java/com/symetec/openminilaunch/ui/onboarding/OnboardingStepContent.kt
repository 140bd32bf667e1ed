/*
 * Draws one page of a multi-page setup tutorial and moves between its pages. The caller owns the
 * page index in pageState. The body reads that index once and builds four parts from it: a header
 * with a counter and a progress bar, a title row taken from pages and pageIcons, a scrolling body
 * chosen by a when on the index, and a bottom row. The bottom row's buttons call onBackClick and
 * onNextClick, which write to the same state, so Compose redraws with the new page. The dialog
 * flags, the assistant flag and the result launcher also belong to the caller: the click helpers
 * below only set those flags or launch an intent, and the button content helpers read store and
 * actions to label the buttons.
 */
package com.symetec.openminilaunch.ui.onboarding

import android.content.Intent
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.DragIndicator
import androidx.compose.material.icons.filled.FileUpload
import androidx.compose.material.icons.filled.FilterAlt
import androidx.compose.material.icons.filled.FolderOpen
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.IosShare
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Sms
import androidx.compose.material.icons.filled.Swipe
import androidx.compose.material.icons.filled.SystemUpdateAlt
import androidx.compose.material.icons.filled.TouchApp
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material.icons.filled.Wallpaper
import androidx.compose.material.icons.filled.Widgets
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.components.SettingsSwitchRow
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted
import com.symetec.openminilaunch.ui.theme.rust

// Onboarding body: header, progress bar, the current page's title and content,
// and the back / next buttons.
@Composable
internal fun OnboardingStepContent(
    pageState: MutableIntState,
    pages: List<String>,
    launcherName: String,
    pageIcons: List<ImageVector>,
    aiPrivacyDialogState: MutableState<Boolean>,
    store: LauncherStore,
    actions: DeviceActions,
    assistantRoleLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    assistantActiveState: MutableState<Boolean>,
    messageBehaviorDialogState: MutableState<Boolean>,
    onFinish: () -> Unit,
) {
    // Reading intValue here subscribes this composable to pageState, so any change made through
    // onNextClick or onBackClick recomposes the whole screen with the new page. pages and
    // pageIcons are both indexed directly with this value further down, so each must hold an
    // element at every index the page can take.
    val page = pageState.intValue

    // The status and navigation bar padding keep the header and the bottom buttons clear of the
    // system bars. The horizontal padding applies to every child, including the divider and the
    // button row.
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(horizontal = Dimens.dp24),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The name column in this row has weight 1f, so it takes all the width left over and
        // pushes the page counter to the right edge.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(top = Dimens.dp18),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The circle's content is a shared composable lambda held in
            // ComposableSingletonsOnboardingScreen, not one built inline here.
            Surface(
                shape = CircleShape,
                color = MaterialTheme.colorScheme.primaryContainer,
                content = ComposableSingletonsOnboardingScreen.petsIcon,
            )
            Column(
                modifier = Modifier
                    .padding(start = Dimens.dp12)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = launcherName,
                    fontSize = Dimens.sp15,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = stringResource(R.string.setup),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = Dimens.sp12,
                )
            }
            // The counter is one-based for display. On index 2 of a nine-entry pages list it reads
            // "3 / 9", and on the last index it reads "9 / 9".
            Text(
                text = "${page + 1} / ${pages.size}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = Dimens.sp13,
                fontWeight = FontWeight.SemiBold,
            )
        }
        // The remembered value is a lambda, not a number. LinearProgressIndicator calls it
        // whenever it draws, so it reads the current page each time. The lambda itself is rebuilt
        // only when pageState or pages is a different object.
        val progress = remember(
            pageState,
            pages,
        ) { { progressFraction(pages, pageState) } }
        // drawStopIndicator is given progressDraw, which draws nothing. It replaces the
        // indicator's default end marker, so the track simply ends.
        LinearProgressIndicator(
            progress = progress,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(top = Dimens.dp18),
            color = rust,
            trackColor = MaterialTheme.colorScheme.surfaceContainerHighest,
            drawStopIndicator = ::progressDraw,
        )
        // The title row uses the same index as the counter. Its icon and text must line up with
        // the body chosen by the when further down.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = Dimens.dp28, bottom = Dimens.dp20),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative and has a null content description. The title text beside it
            // carries the meaning for accessibility.
            Icon(
                imageVector = pageIcons[page],
                contentDescription = null,
                modifier = Modifier.size(Dimens.dp40),
                tint = rust,
            )
            Text(
                text = pages[page],
                modifier = Modifier.padding(start = Dimens.dp14),
                fontSize = Dimens.sp28,
                fontWeight = FontWeight.Black,
            )
        }
        // Keying on page gives each page its own composition group. State remembered inside it,
        // such as the scroll position, is dropped when the page changes, so a new page always
        // starts scrolled to the top.
        androidx.compose.runtime.key(page) {
            // weight(1f) lets the body take whatever height the header and the bottom row leave.
            // verticalScroll makes a long page scroll inside that space instead of pushing the
            // buttons off screen.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
            ) {
                // Indexes 0 to 7 each have a fixed body, and every other index falls to else and
                // shows the permissions page. That page must therefore stay last, and the order of
                // pages and pageIcons must match these branches one for one.
                when (page) {
                    0 -> Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp18)) {
                        // launcherName is passed as a format argument here, so this string
                        // resource needs a matching placeholder. The same holds for every
                        // stringResource call below that passes launcherName.
                        Text(
                            text = stringResource(
                                R.string.onboarding_intro_description,
                                launcherName,
                            ),
                            fontSize = Dimens.sp18,
                        )
                        OnboardingPoint(
                            icon = Icons.Default.FilterAlt,
                            title = stringResource(R.string.less_visual_noise),
                            description = stringResource(R.string.less_visual_noise_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.Palette,
                            title = stringResource(R.string.choose_panel_color),
                            description = stringResource(R.string.choose_panel_color_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.Wallpaper,
                            title = stringResource(R.string.choose_home_wallpaper),
                            description = stringResource(R.string.choose_home_wallpaper_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.Apps,
                            title = stringResource(R.string.choose_your_icons),
                            description = stringResource(R.string.choose_your_icons_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.Keyboard,
                            title = stringResource(R.string.just_start_typing),
                            description = stringResource(R.string.just_start_typing_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.Search,
                            title = stringResource(R.string.everything_reachable),
                            description = stringResource(R.string.everything_reachable_description),
                        )
                    }

                    // This page uses tighter 8 spacing than the others because its rows are short
                    // key lines, not titled points.
                    1 -> Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp8)) {
                        Text(
                            text = stringResource(R.string.magic_box_ready_description),
                            color = muted,
                            fontSize = Dimens.sp12,
                        )
                        // Each pair is a prefix character and its localized label. MagicKeyRow
                        // renders them in list order, so adding or reordering a row here needs
                        // only a change to this list.
                        listOf(
                            "@" to stringResource(R.string.magic_text_contact),
                            "#" to stringResource(R.string.magic_call_contact),
                            "-" to stringResource(R.string.magic_create_todo),
                            "/" to stringResource(R.string.magic_send_note),
                            "+" to stringResource(R.string.magic_create_event),
                            "?" to stringResource(R.string.magic_find_app),
                        ).forEach { (prefix, title) ->
                            MagicKeyRow(key = prefix, description = title)
                        }
                        // The closing note sits after the key rows and uses the same muted small
                        // style as the intro line above them.
                        Text(
                            text = stringResource(R.string.message_behavior_onboarding),
                            color = muted,
                            fontSize = Dimens.sp12,
                        )
                    }

                    // The remaining pages from here to 7 are static: an intro sentence followed by
                    // OnboardingPoint rows, with no state read or written.
                    2 -> Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp18)) {
                        Text(
                            text = stringResource(R.string.todo_onboarding_intro),
                            fontSize = Dimens.sp18,
                        )
                        OnboardingPoint(
                            icon = Icons.Default.Swipe,
                            title = stringResource(R.string.swipe_widget),
                            description = stringResource(R.string.swipe_widget_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.TouchApp,
                            title = stringResource(R.string.tap_widget),
                            description = stringResource(R.string.tap_widget_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.IosShare,
                            title = stringResource(R.string.take_list_with_you),
                            description = stringResource(
                                R.string.take_list_with_you_description,
                            ),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.CheckCircle,
                            title = stringResource(R.string.keep_context),
                            description = stringResource(R.string.keep_context_description),
                        )
                    }

                    // Unlike the neighbouring pages, this page has one interactive control, the AI
                    // app button, placed between its points.
                    3 -> Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp18)) {
                        Text(
                            text = stringResource(R.string.search_onboarding_intro),
                            fontSize = Dimens.sp18,
                        )
                        OnboardingPoint(
                            icon = Icons.Default.Language,
                            title = stringResource(R.string.links_stay_links),
                            description = stringResource(R.string.links_stay_links_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.History,
                            title = stringResource(R.string.recent_activity),
                            description = stringResource(R.string.recent_activity_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.AutoAwesome,
                            title = stringResource(R.string.ai_optional),
                            description = stringResource(
                                R.string.ai_optional_description,
                                launcherName,
                            ),
                        )
                        // The click only sets aiPrivacyDialogState. This screen does not draw the
                        // dialog itself; the code that owns the flag decides what it shows. The
                        // lambda is remembered with no keys, so one instance is reused for as long
                        // as this page stays composed.
                        OutlinedButton(
                            onClick = remember { { onAiOptionalClick(aiPrivacyDialogState) } },
                            modifier = Modifier.fillMaxWidth(),
                            content = { aiOptionalButtonContent(store, actions) },
                        )
                        Text(
                            text = stringResource(
                                R.string.ai_optional_first_use,
                                launcherName,
                            ),
                            color = muted,
                            fontSize = Dimens.sp12,
                        )
                        OnboardingPoint(
                            icon = Icons.Default.PhotoLibrary,
                            title = stringResource(R.string.media_filenames),
                            description = stringResource(R.string.media_filenames_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.FolderOpen,
                            title = stringResource(R.string.choose_scope),
                            description = stringResource(R.string.choose_scope_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.Security,
                            title = stringResource(R.string.never_sent_to_us),
                            description = stringResource(
                                R.string.never_sent_to_us_description,
                                launcherName,
                            ),
                        )
                    }

                    // This is the only page that mixes points with several live controls: the
                    // assistant role button, the message-behavior picker and the automatic-send
                    // switch. Each control is tied to caller-owned or store-owned state.
                    4 -> Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp18)) {
                        Text(
                            text = stringResource(
                                R.string.assistant_onboarding_intro,
                                launcherName,
                            ),
                            fontSize = Dimens.sp18,
                        )
                        OnboardingPoint(
                            icon = Icons.Default.Keyboard,
                            title = stringResource(R.string.keyboard_first),
                            description = stringResource(R.string.keyboard_first_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.TouchApp,
                            title = stringResource(R.string.deliberate_choice),
                            description = stringResource(R.string.deliberate_choice_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.PrivacyTip,
                            title = stringResource(R.string.no_screen_inspection),
                            description = stringResource(
                                R.string.no_screen_inspection_description,
                            ),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.Sms,
                            title = stringResource(R.string.direct_sms),
                            description = stringResource(
                                R.string.direct_sms_onboarding_description,
                                launcherName,
                            ),
                        )
                        // The click lambda is keyed on assistantRoleLauncher and actions, so it is
                        // rebuilt only when one of those objects changes. Nothing on this page
                        // reads the launch result; the button and the text below react only to
                        // assistantActiveState.
                        Button(
                            onClick = remember(
                                assistantRoleLauncher,
                                actions,
                            ) { { onAssistantClick(assistantRoleLauncher, actions) } },
                            modifier = Modifier.fillMaxWidth(),
                            content = { assistantButtonContent(assistantActiveState) },
                        )
                        // The same flag chooses both the button title and this description, so the
                        // two always describe the same assistant state.
                        Text(
                            text = stringResource(
                                if (assistantActiveState.value) {
                                    R.string.assistant_active_description
                                } else {
                                    R.string.assistant_inactive_description
                                },
                            ),
                            color = muted,
                            fontSize = Dimens.sp13,
                        )
                        // A bold heading introduces the message-behavior picker and the switch
                        // below it.
                        Text(text = stringResource(R.string.choose_message_behavior), fontWeight = FontWeight.Bold)
                        // This follows the same pattern as the AI button: a keyless remembered
                        // lambda that only raises messageBehaviorDialogState. The label falls back
                        // to the system_messages text while store.preferredMessagingPackage is
                        // null.
                        OutlinedButton(
                            onClick = remember { { onMessageBehaviorClick(messageBehaviorDialogState) } },
                            modifier = Modifier.fillMaxWidth(),
                            content = { messageBehaviorButtonContent(store, actions) },
                        )
                        Text(
                            text = stringResource(R.string.integrated_messaging_app_onboarding_description),
                            color = muted,
                            fontSize = Dimens.sp12,
                        )
                        // The switch shows store.sendMessagesAutomatically and reports changes
                        // through UpdateSendMessagesAutomatically. That callback is remembered per
                        // store, so a different store object gets a new one.
                        SettingsSwitchRow(
                            title = stringResource(R.string.send_messages_automatically),
                            description = stringResource(R.string.send_messages_automatically_onboarding_description),
                            checked = store.sendMessagesAutomatically,
                            onCheckedChange = remember(store) { UpdateSendMessagesAutomatically(store) },
                        )
                    }

                    5 -> Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp18)) {
                        Text(
                            text = stringResource(R.string.mink_day_onboarding_intro),
                            fontSize = Dimens.sp18,
                        )
                        OnboardingPoint(
                            icon = Icons.Default.Pets,
                            title = stringResource(R.string.six_gentle_states),
                            description = stringResource(R.string.six_gentle_states_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.Tune,
                            title = stringResource(R.string.tracked_apps_and_goal),
                            description = stringResource(R.string.tracked_apps_and_goal_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.Security,
                            title = stringResource(R.string.calculated_on_device),
                            description = stringResource(
                                R.string.calculated_on_device_description,
                                launcherName,
                            ),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.VisibilityOff,
                            title = stringResource(R.string.completely_optional),
                            description = stringResource(R.string.completely_optional_description),
                        )
                    }

                    6 -> Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp18)) {
                        Text(
                            text = stringResource(R.string.spaces_onboarding_intro),
                            fontSize = Dimens.sp18,
                        )
                        OnboardingPoint(
                            icon = Icons.Default.Forum,
                            title = stringResource(R.string.conversations),
                            description = stringResource(R.string.conversations_onboarding_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.Widgets,
                            title = stringResource(R.string.widget_page),
                            description = stringResource(R.string.widget_page_onboarding_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.Pets,
                            title = stringResource(R.string.mink_day),
                            description = stringResource(R.string.mink_day_onboarding_short_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.Apps,
                            title = stringResource(R.string.six_shortcuts_any_apps),
                            description = stringResource(R.string.six_shortcuts_any_apps_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.DragIndicator,
                            title = stringResource(R.string.arrange_grid),
                            description = stringResource(R.string.arrange_grid_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.PrivacyTip,
                            title = stringResource(R.string.active_and_local),
                            description = stringResource(
                                R.string.active_and_local_description,
                                launcherName,
                            ),
                        )
                    }

                    7 -> Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp18)) {
                        Text(
                            text = stringResource(R.string.backup_onboarding_intro),
                            fontSize = Dimens.sp18,
                        )
                        OnboardingPoint(
                            icon = Icons.Default.FileUpload,
                            title = stringResource(R.string.backup_before_switching),
                            description = stringResource(R.string.backup_before_switching_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.Checklist,
                            title = stringResource(R.string.backup_keeps_yours),
                            description = stringResource(R.string.backup_keeps_yours_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.Security,
                            title = stringResource(R.string.android_access_stays_separate),
                            description = stringResource(R.string.android_access_stays_separate_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.FolderOpen,
                            title = stringResource(R.string.backup_file_stays_local),
                            description = stringResource(R.string.backup_file_stays_local_description),
                        )
                    }

                    else -> Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp18)) {
                        Text(
                            text = stringResource(R.string.permissions_onboarding_intro, launcherName),
                            fontSize = Dimens.sp18,
                        )
                        // The contacts entry is built inline as a card with its own rounded,
                        // tinted background instead of using OnboardingPoint, so it stands apart
                        // from the rows below.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(Dimens.dp16))
                                .background(MaterialTheme.colorScheme.surfaceContainerLow)
                                .padding(Dimens.dp16),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(Icons.Default.Contacts, null, tint = rust)
                            Column(
                                modifier = Modifier.padding(start = Dimens.dp12),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                Text(
                                    text = stringResource(R.string.contacts),
                                    fontWeight = FontWeight.Bold,
                                )
                                Text(
                                    text = stringResource(R.string.contacts_onboarding_description),
                                    color = muted,
                                    fontSize = Dimens.sp13,
                                )
                            }
                        }
                        OnboardingPoint(
                            icon = Icons.Default.Phone,
                            title = stringResource(R.string.calls),
                            description = stringResource(R.string.calls_onboarding_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.Sms,
                            title = stringResource(R.string.direct_sms),
                            description = stringResource(
                                R.string.direct_sms_onboarding_permission_description,
                            ),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.Lock,
                            title = stringResource(R.string.double_tap_lock),
                            description = stringResource(
                                R.string.double_tap_lock_onboarding_description,
                            ),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.PhotoLibrary,
                            title = stringResource(R.string.media),
                            description = stringResource(R.string.media_onboarding_description),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.SystemUpdateAlt,
                            title = stringResource(R.string.github_update_checks),
                            description = stringResource(
                                R.string.github_updates_onboarding_description,
                                launcherName,
                            ),
                        )
                        OnboardingPoint(
                            icon = Icons.Default.Forum,
                            title = stringResource(R.string.conversation_access),
                            description = stringResource(
                                R.string.conversation_access_onboarding_description,
                            ),
                        )
                        // TIRAMISU is API 33, Android 13. On older releases this point is left out
                        // entirely, so the permissions page has one row fewer there.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            OnboardingPoint(
                                icon = Icons.Default.AdminPanelSettings,
                                title = stringResource(R.string.restricted_settings_onboarding_title),
                                description = stringResource(
                                    R.string.restricted_settings_onboarding_description,
                                ),
                            )
                        }
                        OnboardingPoint(
                            icon = Icons.Default.Pets,
                            title = stringResource(R.string.mink_day_usage),
                            description = stringResource(R.string.mink_day_usage_onboarding_description),
                        )
                        // These closing notes use muted colour, so they read as fine print under
                        // the permission points.
                        Text(
                            text = stringResource(
                                R.string.document_folder_scope_description,
                                launcherName,
                            ),
                            color = muted,
                            fontSize = Dimens.sp13,
                        )
                        Text(
                            text = stringResource(R.string.permission_sequence_description),
                            color = muted,
                        )
                    }
                }
            }
        }
        // The divider separates the scrolling body from the buttons. It stays in place because the
        // weighted body above absorbs any spare height.
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = Dimens.dp16),
            horizontalArrangement = Arrangement.spacedBy(Dimens.dp12),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The first page has no back button. The weighted Spacer fills that slot and pushes
            // Next to the right edge at its natural width.
            if (page > 0) {
                // This button exists only when page is above 0, so this screen never asks
                // onBackClick to step back from index 0.
                OutlinedButton(
                    onClick = remember(pageState) { { onBackClick(pageState) } },
                    content = ComposableSingletonsOnboardingScreen.backButtonContent,
                )
            } else {
                Spacer(modifier = Modifier.weight(1f))
            }
            // From page 1 on, Next has weight 1f and stretches across the width left beside the
            // back button, which keeps its own size. The click and the label both compare
            // pageState with pages.lastIndex, so on the last page the button both finishes and
            // says so.
            Button(
                onClick = remember(
                    pageState,
                    pages,
                    onFinish,
                ) { { onNextClick(pages, onFinish, pageState) } },
                modifier = if (page > 0) Modifier.weight(1f) else Modifier,
                content = { nextButtonContent(pages, pageState) },
            )
        }
    }
}

/**
 * Returns the fraction of pages reached, counting the current page. Index 0 of 9 gives 1/9 ≈ 0.11
 * and the last index 8 gives 9/9 = 1.0, so the bar is full exactly on the last page. pages is
 * expected to be non-empty: with an empty list, the Float division by zero yields Infinity rather
 * than an exception.
 */
internal fun progressFraction(pages: List<String>, pageState: MutableIntState): Float =
    (pageState.intValue + 1f) / pages.size

// The track ends without a stop dot.
@Suppress("UNUSED_PARAMETER")
internal fun progressDraw(scope: DrawScope) = Unit

/**
 * Only sets the flag to true. Clearing it when the dialog closes is left to the code that owns the
 * state.
 */
internal fun onAiOptionalClick(aiPickerState: MutableState<Boolean>) {
    aiPickerState.value = true
}

/**
 * This runs inside OutlinedButton's content, which lays its children out in a row, so
 * ChosenAppLabel's icon and text sit side by side.
 */
@Composable
internal fun aiOptionalButtonContent(store: LauncherStore, actions: DeviceActions) =
    ChosenAppLabel(Icons.Default.AutoAwesome, store.preferredAiPackage, R.string.choose_ai_app, actions)

/**
 * The intent comes from actions and goes through the caller's launcher. The outcome is delivered
 * to that launcher's registered callback and never returns here.
 */
internal fun onAssistantClick(launcher: ManagedActivityResultLauncher<Intent, ActivityResult>, actions: DeviceActions) {
    launcher.launch(actions.assistantRoleSelectionIntent())
}

/**
 * Reading assistantActiveState.value inside this composable subscribes the label to it. The title
 * switches between the enable and the active wording as soon as the flag changes.
 */
@Composable
internal fun assistantButtonContent(assistantActiveState: MutableState<Boolean>) {
    Text(stringResource(if (assistantActiveState.value) R.string.assistant_active_title else R.string.assistant_enable_title))
}

/**
 * This is the same pattern as onAiOptionalClick, for the messaging picker flag. It only raises the
 * flag and never lowers it.
 */
internal fun onMessageBehaviorClick(messagingPickerState: MutableState<Boolean>) {
    messagingPickerState.value = true
}

/**
 * The label shows the preferred messaging app's name when store.preferredMessagingPackage is set,
 * and otherwise the system_messages text.
 */
@Composable
internal fun messageBehaviorButtonContent(store: LauncherStore, actions: DeviceActions) =
    ChosenAppLabel(Icons.Default.Forum, store.preferredMessagingPackage, R.string.system_messages, actions)

// The chosen app's name, or what stands in while none is chosen.
@Composable
private fun ChosenAppLabel(icon: ImageVector, packageName: String?, fallback: Int, actions: DeviceActions) {
    Icon(icon, null)
    // A null packageName skips appLabel and shows the fallback string resource. A non-null name is
    // passed to actions.appLabel to get the displayed name. The small start padding separates the
    // text from the icon placed before it in the button row.
    Text(packageName?.let(actions::appLabel) ?: stringResource(fallback), Modifier.padding(start = Dimens.dp8))
}

/**
 * Delegates to onStepBack with the same state. The bottom row offers this only from page 1 on.
 */
internal fun onBackClick(pageState: MutableIntState) = onStepBack(pageState)

// Next page, or the end of the tutorial on the last one.
internal fun onNextClick(pages: List<String>, onFinish: () -> Unit, pageState: MutableIntState) {
    // With nine pages, lastIndex is 8. On index 7 the step moves to 8; on index 8 onFinish runs
    // and the index stays unchanged. An empty list has lastIndex -1, so the first press finishes
    // at once.
    if (pageState.intValue < pages.lastIndex) setStep(pageState, pageState.intValue + 1) else onFinish()
}

/**
 * The label uses the same comparison as onNextClick, so it reads finish_setup exactly when a tap
 * will call onFinish.
 */
@Composable
internal fun nextButtonContent(pages: List<String>, pageState: MutableIntState) {
    Text(stringResource(if (pageState.intValue < pages.lastIndex) R.string.next else R.string.finish_setup))
    // The arrow is an AutoMirrored icon, so it flips to point left in right-to-left layouts. It is
    // decorative and has a null content description.
    Icon(Icons.AutoMirrored.Filled.ArrowForward, null, Modifier.padding(start = Dimens.dp6))
}
