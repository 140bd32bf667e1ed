package com.symetec.openminilaunch.ui.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.ui.theme.Dimens

/** Shown once after an update: what changed, with the way to its settings and to the updated tutorial. */
@Composable
fun FeatureUpdateDialog(onOpenAppearance: () -> Unit, onReviewTutorial: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = ComposableSingletons.lambda874080758,
        title = ComposableSingletons.lambda1734986603,
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp8)) {
                Text(stringResource(R.string.update_notice_appearance_title), fontWeight = FontWeight.Bold)
                Text(stringResource(R.string.update_notice_appearance_description))
            }
        },
        confirmButton = { Button(onClick = onOpenAppearance, content = ComposableSingletons.lambda565439447) },
        dismissButton = {
            Row {
                TextButton(onClick = onReviewTutorial, content = ComposableSingletons.lambda161930719)
                TextButton(onClick = onDismiss, content = ComposableSingletons.lambda1866259450)
            }
        },
    )
}

/** Says what usage access is for before the system's usage access screen opens. */
@Composable
fun UsageAccessDisclosureDialog(onContinue: () -> Unit, onNotNow: () -> Unit) {
    AlertDialog(
        onDismissRequest = onNotNow,
        icon = ComposableSingletons.lambda545633347,
        title = ComposableSingletons.lambda677957092,
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp8)) {
                Text(stringResource(R.string.usage_disclosure_body_one))
                Text(stringResource(R.string.usage_disclosure_body_two))
                Text(stringResource(R.string.usage_disclosure_body_three))
            }
        },
        confirmButton = { TextButton(onClick = onContinue, content = ComposableSingletons.lambda1633163600) },
        dismissButton = { TextButton(onClick = onNotNow, content = ComposableSingletons.lambda1109028545) },
    )
}
