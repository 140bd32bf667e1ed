package com.symetec.openminilaunch.ui.magic

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.features.messaging.MessagingProviderOption
import com.symetec.openminilaunch.model.CommunicationRecipient

/**
 * Shown while the call flow holds a recipient. A tap outside and Cancel both go through
 * dismissAction. Choosing a calling app sits beside Cancel.
 */
@Composable
internal fun MagicCallConfirmDialog(callFlow: MagicCallFlow, recipient: CommunicationRecipient, name: String) {
    AlertDialog(
        onDismissRequest = callFlow.dismissAction,
        icon = ComposableSingletonsMagicBoxDialogs.callIconLambda,
        title = { Text(stringResource(R.string.call_recipient, name)) },
        text = { Text(recipient.address) },
        confirmButton = { TextButton(onClick = callFlow.callNowAction) { Text(stringResource(R.string.call_now)) } },
        dismissButton = {
            TextButton(onClick = callFlow.chooseCallingAppAction, content = ComposableSingletonsMagicBoxDialogs.chooseCallingAppTextLambda)
            TextButton(onClick = callFlow.dismissAction, content = ComposableSingletonsMagicBoxDialogs.callCancelTextLambda)
        },
    )
}

/** The messaging app for one message: the installed ones, or the system's messages app (a null package). */
@Composable
internal fun ChooseMessagingAppDialog(
    providers: List<MessagingProviderOption>,
    onProvider: (String?) -> Unit,
    onDismiss: () -> Unit,
) {
    // The system messages app comes first, as a null package, then each installed provider. Cancel
    // is the only confirm button and picks nothing.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = ComposableSingletonsMagicBoxDialogs.sendIconLambda,
        title = { Text(stringResource(R.string.send_with)) },
        text = {
            Column {
                TextButton(onClick = { onProvider(null) }) { Text(stringResource(R.string.system_messages)) }
                providers.forEach { provider ->
                    TextButton(onClick = { onProvider(provider.packageName) }) { Text(provider.label) }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsMagicBoxDialogs.messagingAppCancelTextLambda) },
    )
}
