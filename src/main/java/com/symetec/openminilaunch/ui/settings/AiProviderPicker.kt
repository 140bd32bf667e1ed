/*
 * Shows a dialog that lists AI provider options and reports which one the user taps. Taps on
 * installed options go to onProvider and taps on uninstalled ones go to onInstall.
 * AiProviderPickerDialog filters the list and picks between a spinner, an empty message and the
 * rows. Each row comes from AiProviderRow, which works out its enabled state, trailing icon and
 * subtitle from installed, canHandoff and handoffMode. The caller holds all state: selection is
 * matched by package name, and footer buttons appear only when their callbacks are given.
 */
package com.symetec.openminilaunch.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.window.Dialog

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.features.ai.AiHandoffMode
import com.symetec.openminilaunch.features.ai.AiProviderOption
import com.symetec.openminilaunch.ui.components.AppIcon
import com.symetec.openminilaunch.ui.components.MinkDialogDefaults
import com.symetec.openminilaunch.ui.components.minkDialogWidth
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted

/**
 * Stateless: loading, selection and visibility come from the caller, and every tap goes back out
 * through a callback. The dialog never closes itself, so the caller must clear its own state in
 * onDismiss or onDone.
 */
@Composable
internal fun AiProviderPickerDialog(
    title: String,
    options: List<AiProviderOption>,
    selectedPackage: String?,
    loading: Boolean,
    showUninstalled: Boolean,
    onProvider: (AiProviderOption) -> Unit,
    onInstall: (AiProviderOption) -> Unit,
    onDismiss: () -> Unit,
    onDone: (() -> Unit)? = null,
    onResetToChooser: (() -> Unit)? = null,
    resetLabel: String? = null,
    onShowOtherApps: (() -> Unit)? = null
) {
    // Recomputed only when options or showUninstalled change. For example, with 5 options of which
    // 2 are installed and showUninstalled false, 2 rows remain; with showUninstalled true, all 5
    // remain.
    val visibleOptions = remember(options, showUninstalled) {
        options.filter { showUninstalled || it.installed }
    }
    Dialog(onDismissRequest = onDismiss, properties = MinkDialogDefaults.properties) {
        // Height is fixed at 96% of the window so the weighted list or empty message below can
        // take the space left over.
        Surface(
            modifier = Modifier.minkDialogWidth().fillMaxHeight(0.96f),
            shape = RoundedCornerShape(Dimens.dp24),
            color = MaterialTheme.colorScheme.background
        ) {
            Column(modifier = Modifier.padding(Dimens.dp14)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(title, modifier = Modifier.weight(1f), fontSize = Dimens.sp18, fontWeight = FontWeight.Black)
                    IconButton(onClick = onDismiss) { Icon(Icons.Default.Close, stringResource(R.string.cancel)) }
                }
                Text(
                    stringResource(R.string.ai_supported_provider_description),
                    modifier = Modifier.padding(bottom = Dimens.dp8),
                    color = muted,
                    fontSize = Dimens.sp11
                )
                // Loading is checked first, so the spinner shows even when options are already
                // present. The empty message shows only when loading is false and the filter left
                // nothing.
                if (loading) {
                    CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally).padding(Dimens.dp24))
                } else if (visibleOptions.isEmpty()) {
                    // weight(1f) fills the remaining height, which keeps the footer buttons pinned
                    // to the bottom as they are when the list is shown.
                    Text(
                        stringResource(R.string.no_curated_ai_apps_short),
                        modifier = Modifier.weight(1f).fillMaxWidth().padding(Dimens.dp24),
                        color = muted
                    )
                } else {
                    // weight(1f) gives the list whatever height the header and footer leave, so
                    // long lists scroll instead of pushing the buttons off the dialog.
                    LazyColumn(
                        modifier = Modifier.weight(1f).fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(Dimens.dp6)
                    ) {
                        // Item keys are option ids, which must be unique in visibleOptions because
                        // a lazy list rejects duplicate keys. A row counts as selected when its
                        // packageName equals selectedPackage.
                        items(visibleOptions, key = { it.id }) { option ->
                            AiProviderRow(
                                option = option,
                                selected = option.packageName == selectedPackage,
                                onClick = {
                                    if (option.installed) onProvider(option) else onInstall(option)
                                }
                            )
                        }
                    }
                }
                // Footer actions are optional. Each button is drawn only when its callback is
                // non-null, in the fixed order: other apps, reset, done.
                if (onShowOtherApps != null) {
                    TextButton(onClick = onShowOtherApps, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.other_compatible_apps)) }
                }
                if (onResetToChooser != null) {
                    OutlinedButton(
                        onClick = onResetToChooser,
                        modifier = Modifier.fillMaxWidth().padding(top = Dimens.dp8)
                    ) {
                        // A caller-supplied resetLabel replaces the default reset text.
                        Text(resetLabel ?: stringResource(R.string.reset_to_chooser))
                    }
                }
                // The divider is part of the Done block, so it appears only when onDone is
                // provided.
                if (onDone != null) {
                    HorizontalDivider(Modifier.padding(top = Dimens.dp8))
                    Button(onClick = onDone, modifier = Modifier.fillMaxWidth().padding(top = Dimens.dp10)) {
                        Text(stringResource(R.string.done))
                    }
                }
            }
        }
    }
}

@Composable
internal fun AiProviderRow(
    option: AiProviderOption,
    selected: Boolean,
    onClick: () -> Unit
) {
    // Only installed options that cannot hand off are disabled. Uninstalled rows stay clickable so
    // the dialog can route them to onInstall. For example, installed=false with canHandoff=false
    // gives disabled=false.
    val disabled = option.installed && !option.canHandoff
    // Dimming to 0.52 alpha and turning off clicks use the same flag, so a faded row never
    // responds to taps.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (disabled) 0.52f else 1f)
            .clickable(enabled = !disabled, onClick = onClick),
        shape = RoundedCornerShape(Dimens.dp16),
        color = if (selected) {
            MaterialTheme.colorScheme.primaryContainer
        } else {
            MaterialTheme.colorScheme.surfaceContainerLow
        }
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = Dimens.dp12, vertical = Dimens.dp9),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When installedPackageName is non-null, the live app icon is drawn. Otherwise the
            // option's bundled drawable is used, which lets uninstalled providers still show an
            // icon.
            val pkg = option.installedPackageName
            if (pkg != null) {
                AppIcon(pkg, null, Dimens.dp46, contentDescription = option.label)
            } else {
                Image(
                    painter = painterResource(option.bundledIconRes),
                    contentDescription = option.label,
                    modifier = Modifier.size(Dimens.dp46)
                )
            }
            Column(
                modifier = Modifier.weight(1f).padding(start = Dimens.dp10),
                verticalArrangement = Arrangement.Top
            ) {
                // The label is kept to one line so every row keeps the same height, whatever the
                // provider name.
                Text(option.label, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(
                    aiProviderSubtitle(option),
                    color = muted,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    fontSize = Dimens.sp11
                )
            }
            Spacer(Modifier.width(Dimens.dp8))
            // The branches are tested in order, so selection wins. A selected option that cannot
            // hand off still shows the check, not the warning.
            Icon(
                when {
                    selected -> Icons.Default.CheckCircle
                    !option.installed -> Icons.Default.OpenInNew
                    // Reached only for installed options, because the branch above catches
                    // uninstalled ones first.
                    !option.canHandoff -> Icons.Default.Warning
                    else -> Icons.Default.AutoAwesome
                },
                contentDescription = null,
                tint = if (selected) MaterialTheme.colorScheme.primary else muted
            )
        }
    }
}

/**
 * Uses the same order as the row icon without the selection case: not installed, then handoff
 * unavailable, then the mode. Any mode other than COPY_AND_LAUNCH falls through to the text-share
 * wording.
 */
@Composable
private fun aiProviderSubtitle(option: AiProviderOption): String = when {
    !option.installed -> stringResource(R.string.ai_provider_not_installed)
    !option.canHandoff -> stringResource(R.string.ai_provider_handoff_unavailable)
    // Checked only after installed and canHandoff both pass, so the mode text appears only on rows
    // that can hand off.
    option.handoffMode == AiHandoffMode.COPY_AND_LAUNCH -> {
        stringResource(R.string.ai_provider_copy_and_launch)
    }
    else -> stringResource(R.string.ai_provider_text_share)
}
