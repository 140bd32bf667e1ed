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
    // Back or an outside tap calls onDismiss, the same callback as the Not now button, so both
    // count as declining.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = ComposableSingletons.featureUpdateIcon,
        title = ComposableSingletons.whatsNewTitle,
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp8)) {
                Text(stringResource(R.string.update_notice_appearance_title), fontWeight = FontWeight.Bold)
                Text(stringResource(R.string.update_notice_appearance_description))
            }
        },
        confirmButton = { Button(onClick = onOpenAppearance, content = ComposableSingletons.openAppearanceSettingsText) },
        dismissButton = {
            Row {
                // Review tutorial and Not now share one Row in the dismiss slot, beside the
                // confirm button.
                TextButton(onClick = onReviewTutorial, content = ComposableSingletons.reviewUpdatedTutorialText)
                TextButton(onClick = onDismiss, content = ComposableSingletons.featureUpdateNotNowText)
            }
        },
    )
}

/** Says what usage access is for before the system's usage access screen opens. */
@Composable
fun UsageAccessDisclosureDialog(onContinue: () -> Unit, onNotNow: () -> Unit) {
    // Back or an outside tap runs onNotNow, so onContinue is reached only through the confirm
    // button.
    AlertDialog(
        onDismissRequest = onNotNow,
        icon = ComposableSingletons.usageDisclosureIcon,
        title = ComposableSingletons.usageDisclosureTitle,
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp8)) {
                // The three paragraphs are separate resources, each its own Text, spaced by
                // Dimens.dp8.
                Text(stringResource(R.string.usage_disclosure_body_one))
                Text(stringResource(R.string.usage_disclosure_body_two))
                Text(stringResource(R.string.usage_disclosure_body_three))
            }
        },
        confirmButton = { TextButton(onClick = onContinue, content = ComposableSingletons.continueText) },
        dismissButton = { TextButton(onClick = onNotNow, content = ComposableSingletons.usageDisclosureNotNowText) },
    )
}
