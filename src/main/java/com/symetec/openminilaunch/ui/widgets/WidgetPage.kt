/*
 * Shows the launcher's widget page. It has a header with the widget count and an add button, then
 * either an empty-state prompt or a scrolling list of hosted widgets. Adding a widget is a small
 * state machine kept in remembered Compose state: the chooser picks a provider, a resizable
 * provider first goes through a size dialog, and beginWidgetBinding allocates an id and binds it
 * directly or through the system bind screen. A LaunchedEffect then runs the provider's configure
 * activity if it has one. finishPendingWidget stores the widget, or abandonPendingWidget deletes
 * its id. The host receives widget updates only while the activity is started.
 */
package com.symetec.openminilaunch.ui.widgets

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Widgets
import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.runtime.Composable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.WidgetGridSize
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.launcher.MainActivity
import com.symetec.openminilaunch.ui.launcher.launcherBackgroundContentColor
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.sage
import com.symetec.openminilaunch.ui.theme.muted
import com.symetec.openminilaunch.R
import kotlin.math.roundToInt

/**
 * Host id handed to the one remembered InteractiveAppWidgetHost below; it is the same value on
 * every composition of the page.
 */
private const val MINK_WIDGET_HOST_ID = 1296649803

/**
 * Stateless about storage: the widget list and sizes live in store, while this composable only
 * holds the in-progress add and the host's listening state.
 */
@Composable
fun WidgetPage(store: LauncherStore, actions: DeviceActions, goHome: () -> Unit) {
    val context = LocalContext.current
    // The page must be hosted by MainActivity; any other context makes this cast throw. The
    // activity supplies configureAppWidget and the lifecycle used below.
    val activity = context as MainActivity
    val manager = remember { AppWidgetManager.getInstance(context) }
    // remember keeps a single host across recompositions, so id allocation, deletion and
    // start/stop listening all act on the same instance.
    val host = remember { InteractiveAppWidgetHost(context, MINK_WIDGET_HOST_ID) }
    var showChooser by remember { mutableStateOf(false) }
    // A non-null provider shows the size dialog. It is cleared on confirm or dismiss.
    var pendingProvider by remember { mutableStateOf<AppWidgetProviderInfo?>(null) }
    // pendingId, pendingSize and pendingBindingStage describe the one widget being added;
    // INVALID_APPWIDGET_ID with stage IDLE means nothing is in progress.
    var pendingId by remember { mutableIntStateOf(AppWidgetManager.INVALID_APPWIDGET_ID) }
    var pendingSize by remember { mutableStateOf<WidgetGridSize?>(null) }
    var pendingBindingStage by remember { mutableStateOf(WidgetBindingStage.IDLE) }
    // Bumped on every host start so the size backfill effect below runs again after listening
    // resumes.
    var hostStartCount by remember { mutableIntStateOf(0) }
    val widgetInfoRevision = remember { mutableIntStateOf(0) }
    val listState = rememberLazyListState()
    val content = launcherBackgroundContentColor(store, true)

    // Receives the result of the system bind screen. RESULT_OK moves the stage to BOUND so the
    // effect below continues; any other result deletes the allocated id and resets the state.
    val bindLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            pendingBindingStage = WidgetBindingStage.BOUND
        } else {
            abandonPendingWidget(host, pendingId, { pendingId = it }, { pendingSize = null }, { pendingBindingStage = it })
        }
    }

    // Re-runs whenever the stage or id changes and does work only for a BOUND stage with a real
    // id. For example, a direct bind sets the id and then BOUND, and this block picks it up.
    LaunchedEffect(pendingBindingStage, pendingId) {
        if (pendingBindingStage != WidgetBindingStage.BOUND || pendingId == AppWidgetManager.INVALID_APPWIDGET_ID) return@LaunchedEffect
        // A null info means the id is not bound to a provider, so it is released instead of
        // stored.
        val info = manager.getAppWidgetInfo(pendingId)
        if (info == null) {
            abandonPendingWidget(host, pendingId, { pendingId = it }, { pendingSize = null }, { pendingBindingStage = it })
        } else if (info.configure != null) {
            // The stage leaves BOUND before the configure activity opens, so a later re-run of
            // this effect hits the guard and cannot launch configuration twice.
            pendingBindingStage = WidgetBindingStage.CONFIGURING
            val launched = activity.configureAppWidget(host, pendingId) { ok ->
                if (ok) {
                    finishPendingWidget(manager, store, pendingId, pendingSize, { pendingId = it }, { pendingSize = null }, { pendingBindingStage = it }, context)
                } else {
                    abandonPendingWidget(host, pendingId, { pendingId = it }, { pendingSize = null }, { pendingBindingStage = it })
                }
            }
            // false means the configure activity could not be started; the id is dropped and the
            // user is told.
            if (!launched) {
                abandonPendingWidget(host, pendingId, { pendingId = it }, { pendingSize = null }, { pendingBindingStage = it })
                Toast.makeText(context, context.getString(R.string.widget_configuration_failed), Toast.LENGTH_SHORT).show()
            }
        } else {
            finishPendingWidget(manager, store, pendingId, pendingSize, { pendingId = it }, { pendingSize = null }, { pendingBindingStage = it }, context)
        }
    }

    // Ties listening to the activity lifecycle: it starts on ON_START and stops on ON_STOP.
    // runCatching keeps a failing startListening from crashing the page.
    DisposableEffect(activity, host) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    runCatching { host.startListening() }
                    hostStartCount++
                }
                Lifecycle.Event.ON_STOP -> host.stopListening()
                else -> Unit
            }
        }
        activity.lifecycle.addObserver(observer)
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            runCatching { host.startListening() }
            hostStartCount++
        }
        // Leaving composition detaches the observer and stops listening, so the host no longer
        // receives updates for this page.
        onDispose {
            activity.lifecycle.removeObserver(observer)
            runCatching { host.stopListening() }
        }
    }

    // Backfills a preferred size for every stored widget whose provider still resolves but has no
    // saved size. It iterates over a copied list and runs again after each host start or change in
    // widget count.
    LaunchedEffect(hostStartCount, store.widgetIds.size) {
        store.widgetIds.toList().forEach { widgetId ->
            val info = manager.getAppWidgetInfo(widgetId)
            if (info != null && store.widgetSizes[widgetId] == null) {
                store.setWidgetSize(widgetId, widgetSizeRange(info, context.resources.displayMetrics.density).preferred)
            }
        }
    }

    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = Dimens.dp20, vertical = Dimens.dp12),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Tapping the title area returns to the home page.
            Column(Modifier.weight(1f).clickable(onClick = goHome)) {
                Text(stringResource(R.string.widgets), color = content, fontSize = Dimens.sp26, fontWeight = FontWeight.Black)
                if (store.widgetIds.isNotEmpty()) {
                    // Formats the current count against the limit of 8, e.g. 3 widgets gives the
                    // arguments 3 and 8.
                    Text(
                        stringResource(R.string.widget_count, store.widgetIds.size, 8),
                        color = content.copy(alpha = .64f),
                        fontSize = Dimens.sp12
                    )
                }
            }
            // At 8 or more widgets the chooser stays closed and a plural toast names the limit.
            FilledTonalIconButton(
                onClick = {
                    if (store.widgetIds.size >= 8) {
                        Toast.makeText(context, context.resources.getQuantityString(R.plurals.maximum_widgets, 8, 8), Toast.LENGTH_SHORT).show()
                    } else showChooser = true
                }
            ) { Icon(Icons.Default.Add, stringResource(R.string.add_widget)) }
        }
        if (store.widgetIds.isEmpty()) {
            Column(
                Modifier.fillMaxSize().padding(Dimens.dp28),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(Icons.Default.Widgets, null, Modifier.size(Dimens.dp58), tint = sage)
                Text(stringResource(R.string.your_widget_page), Modifier.padding(top = Dimens.dp16), fontSize = Dimens.sp24, fontWeight = FontWeight.Black)
                Text(stringResource(R.string.your_widget_page_description), Modifier.padding(vertical = Dimens.dp12), color = muted)
                // This button appears only when the list is empty, so it needs no limit check.
                Button(onClick = { showChooser = true }) { Text(stringResource(R.string.add_a_widget)) }
            }
        } else {
            Box(Modifier.fillMaxSize()) {
                LazyColumn(
                    Modifier.fillMaxSize().padding(start = Dimens.dp20, end = Dimens.dp48),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(Dimens.dp20)
                ) {
                    // Items are keyed by widget id, so each widget keeps its own item state when
                    // others are added or removed.
                    itemsIndexed(store.widgetIds, key = { _, id -> id }) { index, _ ->
                        WidgetPageItem(
                            store.widgetIds, host, store, context, widgetInfoRevision, manager
                        )(this, index)
                    }
                    // Trailing item after the last widget.
                    item(content = ComposableSingletonsWidgetPage.listEndSpacer)
                }
                // The indicator appears only when the list overflows in at least one direction.
                if (listState.canScrollBackward || listState.canScrollForward) {
                    WidgetScrollIndicator(
                        state = listState,
                        widgetCount = store.widgetIds.size,
                        contentDescription = stringResource(R.string.scroll_widgets),
                        modifier = Modifier.align(Alignment.CenterEnd).padding(end = Dimens.dp10)
                    )
                }
            }
        }
    }

    if (showChooser) {
        // Keeps providers with no category or with the home-screen bit set, sorted by lowercased
        // label. For example, a home-screen plus keyguard provider passes, while a keyguard-only
        // provider is dropped.
        val providers = manager.installedProviders
            .filter { it.widgetCategory == 0 || it.widgetCategory and AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN != 0 }
            .sortedBy { it.loadLabel(activity.packageManager).toString().lowercase() }
        WidgetProviderDialog(providers, actions, { info ->
            showChooser = false
            val sizeRange = widgetSizeRange(info, activity.resources.displayMetrics.density)
            // Resizable providers go to the size dialog first. Fixed ones are bound at once at
            // their preferred size.
            if (sizeRange.isResizable) pendingProvider = info else {
            beginWidgetBinding(
                host = host,
                context = context,
                manager = manager,
                bindLauncher = bindLauncher,
                setPendingId = { pendingId = it },
                setPendingSize = { pendingSize = it },
                setPendingBindingStage = { pendingBindingStage = it },
                info = info,
                size = sizeRange.preferred
            )
            }
        }) { showChooser = false }
    }

    pendingProvider?.let { info ->
        val range = widgetSizeRange(info, activity.resources.displayMetrics.density)
        // Confirm closes the dialog by clearing pendingProvider, then binds at the chosen size.
        // Dismiss only clears it.
        WidgetSizeDialog(info, range.preferred, confirmLabel = R.string.add_widget, onConfirm = { size ->
            pendingProvider = null
            beginWidgetBinding(
                host = host,
                context = context,
                manager = manager,
                bindLauncher = bindLauncher,
                setPendingId = { pendingId = it },
                setPendingSize = { pendingSize = it },
                setPendingBindingStage = { pendingBindingStage = it },
                info = info,
                size = size
            )
        }) { pendingProvider = null }
    }
}

/**
 * Releases the allocated id from the host if there is one, then resets all pending state to IDLE.
 * The setters are passed as lambdas because the state belongs to the composable.
 */
private fun abandonPendingWidget(
    host: InteractiveAppWidgetHost,
    pendingId: Int,
    setPendingId: (Int) -> Unit,
    clearPendingSize: () -> Unit,
    setStage: (WidgetBindingStage) -> Unit
) {
    if (pendingId != AppWidgetManager.INVALID_APPWIDGET_ID) host.deleteAppWidgetId(pendingId)
    setPendingId(AppWidgetManager.INVALID_APPWIDGET_ID)
    clearPendingSize()
    setStage(WidgetBindingStage.IDLE)
}

/**
 * Stores the widget with the size chosen in the dialog, or else the provider's preferred size. If
 * neither is available, nothing is added. Pending state is reset in every case.
 */
private fun finishPendingWidget(
    manager: AppWidgetManager,
    store: LauncherStore,
    pendingId: Int,
    pendingSize: WidgetGridSize?,
    setPendingId: (Int) -> Unit,
    clearPendingSize: () -> Unit,
    setStage: (WidgetBindingStage) -> Unit,
    context: Context
) {
    if (pendingId != AppWidgetManager.INVALID_APPWIDGET_ID) {
        val size = pendingSize ?: manager.getAppWidgetInfo(pendingId)?.let {
            widgetSizeRange(it, context.resources.displayMetrics.density).preferred
        }
        if (size != null) store.addWidget(pendingId, size)
    }
    setPendingId(AppWidgetManager.INVALID_APPWIDGET_ID)
    clearPendingSize()
    setStage(WidgetBindingStage.IDLE)
}

/**
 * Records the id and size before binding so the BOUND effect and the bind result callback can read
 * them.
 */
private fun beginWidgetBinding(
    host: InteractiveAppWidgetHost,
    context: Context,
    manager: AppWidgetManager,
    bindLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    setPendingId: (Int) -> Unit,
    setPendingSize: (WidgetGridSize?) -> Unit,
    setPendingBindingStage: (WidgetBindingStage) -> Unit,
    info: AppWidgetProviderInfo,
    size: WidgetGridSize
) {
    val appWidgetId = host.allocateAppWidgetId()
    setPendingId(appWidgetId)
    setPendingSize(size)
    // Width of one of the four grid cells in dp, derived from the screen width.
    val cell = (context.resources.configuration.screenWidthDp - 40).coerceAtLeast(280) / 4f
    // For a screenWidthDp of 400, the cell is (400 - 40) / 4 = 90 dp, and a 2-column, 1-row widget
    // gets width 180 and height 90 for both min and max. A 300 dp screen gives 260, which is
    // raised to 280, so the cell is 70.
    val options = Bundle().apply {
        putInt(
            AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY,
            AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN
        )
        putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, (size.columns * cell).roundToInt())
        putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, (size.columns * cell).roundToInt())
        putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, (size.rows * cell).roundToInt())
        putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, (cell * size.rows).roundToInt())
    }
    // Returns true only when the launcher may already bind this provider; the stage then jumps
    // straight to BOUND.
    val allowed = manager.bindAppWidgetIdIfAllowed(appWidgetId, info.profile, info.provider, options)
    if (allowed) {
        setPendingBindingStage(WidgetBindingStage.BOUND)
        return
    }
    // Otherwise the system bind screen asks the user, and its result arrives in bindLauncher.
    val bindIntent = Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER_PROFILE, info.profile)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options)
    bindLauncher.launch(bindIntent)
}
