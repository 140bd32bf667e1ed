/*
 * Shows an update alert with the installed and the latest version strings. The confirm and dismiss
 * buttons go to their callbacks, and tapping outside the dialog also dismisses it.
 * previewUpdateVersion makes a fake "latest" version by bumping the last dot-separated part.
 */
package com.symetec.openminilaunch.ui.updates

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.ui.theme.Dimens

@Composable
fun GitHubUpdateDialog(currentVersion: String, latestVersion: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.github_update_dialog_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp8)) {
                Text(stringResource(R.string.github_update_version_line, currentVersion, latestVersion))
                Text(stringResource(R.string.github_update_description))
            }
        },
        confirmButton = { Button(onClick = onConfirm, content = ComposableSingletons.viewUpdateContentLambda) },
        dismissButton = { TextButton(onClick = onDismiss, content = ComposableSingletons.remindMeLaterTextLambda) },
    )
}

/** The next patch version after [currentVersion], so that the update alert can be previewed. */
fun previewUpdateVersion(currentVersion: String): String {
    val parts = currentVersion.split('.')
    // "1.4.9" becomes "1.4.10". A last part that is not a number counts as 0, so "2.0-beta"
    // becomes "2.1", and "" becomes "1".
    return (parts.dropLast(1) + ((parts.last().toIntOrNull() ?: 0) + 1).toString()).joinToString(".")
}
