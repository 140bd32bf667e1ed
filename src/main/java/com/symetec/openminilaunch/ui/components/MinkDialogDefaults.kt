package com.symetec.openminilaunch.ui.components

import androidx.compose.ui.window.DialogProperties

/**
 * Shared defaults for Mink in-app (overlay) dialogs, centralizing the 90%-of-screen modal size so it
 * is decided in one place (change [WidthFraction] here to resize every dialog).
 *
 * A consumer's content modifier is the starting frame and must be first:
 * `Modifier.minkDialogWidth()`; modifier order is significant.
 *
 * Use one of two patterns:
 * 1) **Simple content** (text/list): drop the content into the M3 [AlertDialog](androidx.compose.material3.AlertDialog)
 *    `text` slot:
 *
 * ```
 * AlertDialog(
 *     onDismissRequest = onDismiss,
 *     properties = MinkDialogDefaults.properties,
 *     confirmButton = { TextButton(onClick = onDismiss) { Text(strings.ok) } },
 *     title = { Text(strings.aboutMenuItem) },
 *     text = { Text(strings.supportMessage) },
 * )
 * ```
 *
 * 2) **Scrollable *and* action-anchored** content (a scrolling body with buttons or other controls
 *    that must stay visible regardless of length), where the M3 `text` slot is awkward to adapt,
 *    use a plain [Dialog](androidx.compose.ui.window.Dialog) with the shared parts:
 *
 * ```
 * Dialog(onDismissRequest = onDismiss, properties = MinkDialogDefaults.properties) {
 *     Surface(shape = AlertDialogDefaults.shape, color = AlertDialogDefaults.containerColor) {
 *         Column(
 *             Modifier
 *                 .minkDialogWidth()
 *                 .padding(all = Dimens.dp20),
 *         ) {
 *             Text(title, style = AlertDialogDefaults.titleTextStyle())
 *             Column(Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState())) { … }
 *             Row(Modifier.padding(top = Dimens.dp12)) { … buttons … }
 *         }
 *     }
 * }
 * ```
 */
object MinkDialogDefaults {
    /**
     * Fraction of the available width given to dialog content. A 400dp-wide window gives 360dp.
     * Wider windows are still capped by Dimens.dp560 in minkDialogWidth.
     */
    const val WidthFraction = 0.9f

    /**
     * With the platform default width off, the content's own minkDialogWidth sets the size instead
     * of the platform's fixed dialog width. The getter builds a new instance on every read.
     */
    val properties: DialogProperties
        get() = DialogProperties(usePlatformDefaultWidth = false)
}
