/*
 * Renders the to-do page: an input row that adds items to the LauncherStore, a list whose rows can
 * be dragged to reorder them, and dialogs for editing, deleting and exporting. The store holds the
 * items, but the list draws from a local copy, visibleTodos, so a drag can move rows on every step
 * without writing to the store. When the drag ends, the copy's order is written back through
 * setTodoOrder, and whenever no drag is active the copy is refilled from the store. Each dialog is
 * shown by setting a nullable or boolean state field, and each clears that field on confirm or
 * dismiss. Export either hands formatted text to DeviceActions or writes a PDF to a file the user
 * picks through the system document creator.
 */
package com.symetec.openminilaunch.ui.todos

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.IosShare
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.todos.TodoPdfExporter
import com.symetec.openminilaunch.features.todos.formatTodoExport
import com.symetec.openminilaunch.model.TodoItem
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.components.MinkDialogDefaults
import com.symetec.openminilaunch.ui.components.PageHeader
import com.symetec.openminilaunch.ui.components.minkDialogWidth
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.muted
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState

@Composable
fun TodosScreen(
    store: LauncherStore,
    actions: DeviceActions,
    goBack: () -> Unit,
) {
    val context = LocalContext.current
    // The title and app name are resolved here because stringResource can only be called during
    // composition, while exportTitle is used later inside an onClick lambda.
    val appName = stringResource(R.string.app_name)
    val exportTitle = stringResource(R.string.todo_export_title, appName)
    // Text of the add field, reset to empty after each add.
    var newText by remember { mutableStateOf("") }
    // A non-null value shows the edit dialog for that item. The same pattern drives deletingTodo
    // below.
    var editingTodo by remember { mutableStateOf<TodoItem?>(null) }
    var deletingTodo by remember { mutableStateOf<TodoItem?>(null) }
    var showExport by remember { mutableStateOf(false) }
    // Id of the row currently being dragged, or null when idle. While it is set, the resync effect
    // leaves visibleTodos alone so store updates cannot undo the drag in progress.
    var draggedTodoId by remember { mutableStateOf<String?>(null) }
    // Opens the system "create document" picker for a PDF. The uri is null when the user cancels,
    // and then nothing is written and no toast is shown.
    val pdfLauncher =
        rememberLauncherForActivityResult(
            ActivityResultContracts.CreateDocument("application/pdf"),
        ) { uri ->
            if (uri != null) {
                val text = if (TodoPdfExporter.write(context, uri, store.todos.toList())) R.string.todo_pdf_saved else R.string.todo_export_failed
                Toast.makeText(context, context.getString(text), Toast.LENGTH_SHORT).show()
            }
        }
    val listState = rememberLazyListState()
    // Filled from the store once when first composed. After that only the reorder callback and the
    // effect below change it.
    val visibleTodos = remember { mutableStateListOf<TodoItem>().apply { addAll(store.todos) } }
    val haptics = LocalHapticFeedback.current
    val reorderState =
        rememberReorderableLazyListState(listState, WindowInsets.systemBars.asPaddingValues()) { from, to ->
            visibleTodos.add(to.index, visibleTodos.removeAt(from.index))
            haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        }

    // Resync the local list with the store unless a drag is in progress
    LaunchedEffect(store.todos.toList(), draggedTodoId) {
        // Keyed on a copy of the store list and on draggedTodoId, so the effect reruns after any
        // store change and again when a drag ends. The list is rewritten only when it differs from
        // the store.
        if (draggedTodoId == null && visibleTodos != store.todos) {
            visibleTodos.clear()
            visibleTodos.addAll(store.todos)
        }
    }
    Column(Modifier.fillMaxSize().statusBarsPadding(), verticalArrangement = Arrangement.Top) {
        PageHeader(
            stringResource(R.string.todo_page_title),
            onBack = goBack,
        ) {
            // Disabled while the store has no items, so the export dialog never opens for an empty
            // list.
            IconButton(
                onClick = { showExport = true },
                enabled = store.todos.isNotEmpty(),
            ) {
                Icon(Icons.Outlined.IosShare, null)
            }
        }

        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimens.dp22, vertical = Dimens.dp8),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            OutlinedTextField(
                value = newText,
                onValueChange = { newText = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text(stringResource(R.string.add_todo)) },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions =
                    KeyboardActions(onDone = {
                        store.addTodo(newText)
                        newText = ""
                    }),
                singleLine = true,
                shape = RoundedCornerShape(Dimens.dp16),
            )
            // Enabled only when the typed text has a non-whitespace character. After adding, the
            // field is cleared.
            IconButton(
                onClick = {
                    store.addTodo(newText)
                    newText = ""
                },
                enabled = !newText.isBlank(),
            ) {
                Icon(Icons.Outlined.Add, stringResource(R.string.add_todo))
            }
        }
        // Checks the store rather than visibleTodos, so the placeholder appears as soon as the
        // store is empty.
        if (store.todos.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(stringResource(R.string.nothing_here_yet), color = muted)
            }
        } else {
            LazyColumn(
                Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(horizontal = Dimens.dp14, vertical = Dimens.dp8),
            ) {
                itemsIndexed(visibleTodos, key = { _, todo -> todo.id }) { i, todo ->
                    ReorderableItem(
                        reorderState,
                        key = todo.id,
                    ) { isDragging ->
                        LaunchedEffect(isDragging) {
                            // Runs whenever this row's drag state flips. On drag start it records
                            // the row's id and gives long-press haptic feedback.
                            if (isDragging) {
                                draggedTodoId = todo.id
                                haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                            } else if (draggedTodoId == todo.id) {
                                // Only the row that was being dragged commits the order. Other
                                // rows also run this effect with isDragging false when they first
                                // compose, but their id does not match. Clearing draggedTodoId
                                // afterwards lets the resync effect run again.
                                store.setTodoOrder(visibleTodos.map { it.id })
                                draggedTodoId = null
                            }
                        }
                        TodoRow(
                            index = i,
                            todo = todo,
                            isDragging = isDragging,
                            onToggle = { store.toggleTodo(todo.id) },
                            onEdit = { editingTodo = todo },
                            onDelete = { deletingTodo = todo },
                            modifier = Modifier.draggableHandle(),
                        )
                    }
                }
            }
        }
    }
    editingTodo?.let { todo ->
        var text by remember(todo.id) { mutableStateOf(todo.text) }
        // Save renames only when the text is not blank. A blank edit closes the dialog and keeps
        // the old text.
        AlertDialog(
            onDismissRequest = { editingTodo = null },
            modifier = Modifier.minkDialogWidth(),
            properties = MinkDialogDefaults.properties,
            title = { Text(stringResource(R.string.edit_todo)) },
            text = {
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it },
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .heightIn(min = Dimens.dp160, max = Dimens.dp280),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Default),
                    singleLine = false,
                    minLines = 5,
                    maxLines = 10,
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    if (text.isNotBlank()) store.renameTodo(todo.id, text)
                    editingTodo = null
                }) {
                    Text(stringResource(R.string.save))
                }
            },
            dismissButton = { TextButton({ editingTodo = null }) { Text(stringResource(R.string.cancel)) } },
        )
    }
    // Deletion happens only after confirming. The dialog's description shows the item's text.
    deletingTodo?.let { todo ->
        AlertDialog(
            onDismissRequest = { deletingTodo = null },
            modifier = Modifier.minkDialogWidth(),
            properties = MinkDialogDefaults.properties,
            icon = { Icon(Icons.Outlined.Delete, contentDescription = null) },
            title = { Text(stringResource(R.string.delete_todo_title)) },
            text = { Text(stringResource(R.string.delete_todo_description, todo.text)) },
            confirmButton = {
                TextButton(onClick = {
                    store.deleteTodo(todo.id)
                    deletingTodo = null
                }) {
                    Text(stringResource(R.string.delete))
                }
            },
            dismissButton = {
                TextButton({ deletingTodo = null }) {
                    Text(stringResource(R.string.cancel))
                }
            },
        )
    }
    // Both export buttons close the dialog before acting. The dialog has no confirm button of its
    // own, only the two actions and Cancel.
    if (showExport) {
        AlertDialog(
            onDismissRequest = { showExport = false },
            modifier = Modifier.minkDialogWidth(),
            properties = MinkDialogDefaults.properties,
            icon = { Icon(Icons.Outlined.IosShare, null) },
            title = { Text(stringResource(R.string.export_todo_list)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp8)) {
                    Text(stringResource(R.string.export_todo_list_description))
                    // Formats the current store list under exportTitle and hands it to
                    // DeviceActions. A false return shows the failure toast.
                    FilledTonalButton(
                        onClick = {
                            showExport = false
                            val text = formatTodoExport(exportTitle, store.todos)
                            if (!actions.exportTodosToNotes(text)) Toast.makeText(context, R.string.todo_export_failed, Toast.LENGTH_SHORT).show()
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text(stringResource(R.string.send_to_notes_app))
                    }
                    // Builds a suggested file name from today's date in ISO yyyy-MM-dd form and
                    // opens the picker. The actual write happens in the pdfLauncher callback.
                    FilledTonalButton(
                        onClick = {
                            showExport = false
                            val dateString = LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
                            val filename = context.getString(R.string.todo_export_filename, dateString)
                            pdfLauncher.launch(filename)
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text(stringResource(R.string.save_as_pdf))
                    }
                }
            },
            confirmButton = {},
            dismissButton = { TextButton({ showExport = false }) { Text(stringResource(R.string.cancel)) } },
        )
    }
}
