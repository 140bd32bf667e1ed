package com.symetec.openminilaunch.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.ui.components.MinkDialogDefaults
import com.symetec.openminilaunch.ui.components.minkDialogWidth
import com.symetec.openminilaunch.ui.theme.Dimens

/** Explains notification access before Android's settings open; App info lifts a restricted-settings block. */
@Composable
fun NotificationAccessDisclosureDialog(onOpenAppSettings: () -> Unit, onContinue: () -> Unit, onDismiss: () -> Unit) {
    val lambdas = ComposableSingletons.SettingsPermissionComponentsKt
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.minkDialogWidth(),
        properties = MinkDialogDefaults.properties,
        title = { Text(stringResource(R.string.conversation_access)) },
        text = {
            Column {
                Text(stringResource(R.string.conversations_permission_description))
                Card(Modifier.padding(top = Dimens.dp12)) { lambdas.`lambda$_711535524`() }
            }
        },
        confirmButton = { TextButton(onClick = onContinue, content = lambdas.`lambda$_620828827`) },
        dismissButton = {
            TextButton(onClick = onOpenAppSettings, content = lambdas.`lambda$_1756669810`)
            TextButton(onClick = onDismiss, content = lambdas.`lambda$316583928`)
        },
    )
}
