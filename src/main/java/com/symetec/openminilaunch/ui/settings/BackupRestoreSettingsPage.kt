/*
 * Settings screen that saves launcher state to a user-chosen JSON document and loads one back
 * after the user confirms. For export, the create-document picker returns a URI, the store builds
 * a portable backup, and writeBackup serializes it on the IO dispatcher. For import, the
 * open-document picker returns a URI, and readBackup decodes it off the main thread into
 * pendingBackup. That state value drives a confirmation dialog, and only confirming calls
 * restorePortableBackup. Both helpers report success or failure with toasts posted on the main
 * dispatcher, using strings resolved during composition.
 */
package com.symetec.openminilaunch.ui.settings

import android.content.Context
import android.net.Uri
import android.text.format.DateFormat
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.FileUpload
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.symetec.openminilaunch.BuildConfig
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.backup.LauncherBackup
import com.symetec.openminilaunch.features.backup.backupJson
import com.symetec.openminilaunch.features.backup.createPortableBackup
import com.symetec.openminilaunch.features.backup.restorePortableBackup
import com.symetec.openminilaunch.ui.components.SettingsRow
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun BackupRestoreSettingsPage(store: LauncherStore, goBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var pendingBackup by remember { mutableStateOf<LauncherBackup?>(null) }
    // These strings are resolved here because stringResource works only inside composition; the
    // suspend helpers receive them as plain strings.
    val exported = stringResource(R.string.backup_exported)
    val exportFailed = stringResource(R.string.backup_export_failed)
    val importFailed = stringResource(R.string.backup_import_failed)
    val imported = stringResource(R.string.backup_imported)
    val exportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json")
    ) { targetUri ->
        targetUri?.let {
            // A cancelled picker gives a null URI and skips everything. Otherwise the backup
            // snapshot is taken in the callback before the coroutine starts, so it reflects state
            // at the moment the file was chosen.
            val backup = store.createPortableBackup(BuildConfig.VERSION_NAME)
            scope.launch { context.writeBackup(it, backup, exported, exportFailed) }
        }
    }
    val openLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) {
        // A cancelled picker does nothing. A failed read assigns null, so no dialog appears and
        // only the failure toast shows.
        it?.let { targetUri -> scope.launch { pendingBackup = context.readBackup(targetUri, importFailed) } }
    }

    SettingsPage(stringResource(R.string.backup_and_restore), goBack) {
        Text(
            stringResource(R.string.backup_restore_description),
            color = muted,
            fontSize = Dimens.sp13,
        )
        // The suggested filename formats today's date as year-month-day with Locale.US, so the
        // digits stay ASCII whatever the device locale.
        SettingsRow(
            title = stringResource(R.string.export_backup),
            subtitle = stringResource(R.string.export_backup_description),
            icon = Icons.Default.FileUpload,
            onClick = {
                exportLauncher.launch(
                    context.getString(
                        R.string.backup_filename,
                        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()),
                    ),
                )
            },
        )
        SettingsRow(
            title = stringResource(R.string.import_backup),
            subtitle = stringResource(R.string.import_backup_description),
            icon = Icons.Default.FileDownload,
            onClick = { openLauncher.launch(arrayOf("application/json", "text/plain")) },
        )
        Text(
            stringResource(R.string.backup_not_included_description),
            modifier = Modifier.padding(top = Dimens.dp4),
            color = muted,
            fontSize = Dimens.sp11,
        )
    }

    // The dialog exists only while a decoded backup is pending. Dismissing or cancelling clears it
    // without restoring. Confirming restores first, then clears it and shows the imported toast.
    pendingBackup?.let { backup ->
        AlertDialog(
            onDismissRequest = { pendingBackup = null },
            confirmButton = {
                TextButton(onClick = {
                    store.restorePortableBackup(backup)
                    pendingBackup = null
                    Toast.makeText(context, imported, Toast.LENGTH_LONG).show()
                }) { Text(stringResource(R.string.import_backup)) }
            },
            dismissButton = {
                TextButton(onClick = { pendingBackup = null }) { Text(stringResource(R.string.cancel)) }
            },
            title = { Text(stringResource(R.string.confirm_backup_import)) },
            text = {
                Text(
                    stringResource(
                        R.string.confirm_backup_import_description,
                        backup.sourceAppVersion.ifBlank { context.getString(R.string.unknown_version) },
                        backup.exportedAtMillis.takeIf { it > 0 }?.let {
                            // A timestamp of zero or less is treated as missing and shows the
                            // unknown-date string, just as a blank source version shows the
                            // unknown-version string.
                            DateFormat.getMediumDateFormat(context).format(Date(it))
                        } ?: stringResource(R.string.unknown_date),
                        backup.todos.size,
                    ),
                )
            },
        )
    }
}

/**
 * runCatching turns a null output stream into a failure through error(), and it also catches
 * serialization and IO exceptions, so every outcome ends in exactly one toast.
 */
private suspend fun Context.writeBackup(uri: Uri, backup: LauncherBackup, exported: String, failed: String) = withContext(Dispatchers.IO) {
    runCatching {
        // use closes the writer, which flushes the buffered JSON to the document before success is
        // reported.
        contentResolver.openOutputStream(uri)?.bufferedWriter()?.use { writer ->
            writer.write(backupJson.encodeToString(LauncherBackup.serializer(), backup))
        }
            ?: error("Unable to open output stream")
    }.onSuccess {
        // Toasts are shown on the main thread, so the result is posted back from the IO
        // dispatcher.
        withContext(Dispatchers.Main) { Toast.makeText(this@writeBackup, exported, Toast.LENGTH_LONG).show() }
    }.onFailure {
        withContext(Dispatchers.Main) { Toast.makeText(this@writeBackup, failed, Toast.LENGTH_LONG).show() }
    }
}

/**
 * The function returns the decoded backup, or null after showing the failure toast. A null stream,
 * an IO error or malformed JSON all take the null path.
 */
private suspend fun Context.readBackup(uri: Uri, failed: String): LauncherBackup? = withContext(Dispatchers.IO) {
    runCatching {
        // readText loads the whole document into memory before decoding.
        contentResolver.openInputStream(uri)?.bufferedReader()?.use { reader ->
            backupJson.decodeFromString(LauncherBackup.serializer(), reader.readText())
        } ?: error("Unable to open input stream")
    }.getOrElse {
        withContext(Dispatchers.Main) { Toast.makeText(this@readBackup, failed, Toast.LENGTH_LONG).show() }
        null
    }
}
