package com.symetec.openminilaunch.ui.launcher

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.lerp
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.zIndex
import com.symetec.openminilaunch.BuildConfig
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.updates.GitHubReleaseChecker
import com.symetec.openminilaunch.features.updates.isNewerRelease
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.magic.MagicBox
import com.symetec.openminilaunch.ui.settings.SettingsDestination
import com.symetec.openminilaunch.ui.settings.LockAccessibilityDisclosureDialog
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.updates.GitHubUpdateDialog
import com.symetec.openminilaunch.ui.wellbeing.MinkPausedAppDialog
import com.symetec.openminilaunch.ui.wellbeing.rememberMinkAppAccessState
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Navigation goes back to the caller through the callback parameters; refreshKey is passed to the
 * magic box and keys both release effects, so changing it runs them again.
 */
@Composable
fun HomeScreen(
    store: LauncherStore,
    actions: DeviceActions,
    openSettings: (SettingsDestination) -> Unit,
    openTodos: () -> Unit,
    openHub: () -> Unit,
    openMinkDay: () -> Unit,
    minkEnabled: Boolean,
    onMagicExpandedChange: (Boolean) -> Unit,
    magicEnabled: Boolean,
    refreshKey: Int
) {
    val context = LocalContext.current
    var showDrawer by remember { mutableStateOf(false) }
    var textChangeCount by remember { mutableIntStateOf(0) }
    var flyingTodo by remember { mutableStateOf<String?>(null) }
    var flightActive by remember { mutableStateOf(false) }
    // Both centers are in root coordinates, and Offset.Zero stands for "not measured yet".
    var widgetCenter by remember { mutableStateOf(Offset.Zero) }
    var magicCenter by remember { mutableStateOf(Offset.Zero) }
    var magicExpanded by remember { mutableStateOf(false) }
    var requestLockDisclosure by remember { mutableStateOf(false) }
    var showGitHubUpdate by remember { mutableStateOf(false) }
    // Package name for the paused-app dialog; null hides the dialog.
    var pendingApp by remember { mutableStateOf<String?>(null) }
    val minkState by rememberMinkAppAccessState(store, minkEnabled)
    val updateChecker = remember { GitHubReleaseChecker() }
    val currentGitHubTag = BuildConfig.VERSION_NAME
    // If no tag is cached, the let returns null, which is not equal to true, so updateAvailable
    // stays false.
    val updateAvailable = store.githubUpdateChecksEnabled &&
        store.latestGitHubReleaseTag?.let { isNewerRelease(currentGitHubTag, it) } == true
    val flightProgress = remember { Animatable(0f) }
    // The settings screen's result is ignored; after the user returns, the lock is tried only if
    // the lock service is now enabled.
    val lockAccessibilityLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (actions.isLockServiceEnabled()) {
            actions.lockDevice()
        }
    }
    LaunchedEffect(flyingTodo) {
        flyingTodo ?: return@LaunchedEffect
        if (widgetCenter == Offset.Zero || magicCenter == Offset.Zero) return@LaunchedEffect
        flightProgress.snapTo(0f)
        flightActive = true
        // The flight runs for 1300 ms with easing; the flags are reset only after the animation
        // completes.
        flightProgress.animateTo(1f, tween(1_300, easing = FastOutSlowInEasing))
        flightActive = false
        flyingTodo = null
    }
    // This effect runs again on a refresh, on finishing onboarding or when checks are toggled; the
    // check is marked as started before the network call.
    LaunchedEffect(refreshKey, store.onboardingComplete, store.githubUpdateChecksEnabled) {
        if (!store.onboardingComplete || !store.shouldCheckGitHubRelease()) return@LaunchedEffect
        store.markGitHubReleaseCheckStarted()
        // The fetch runs on the IO dispatcher, and the result is cached only when it is non-null,
        // so a failed fetch keeps the old tag.
        withContext(Dispatchers.IO) {
            updateChecker.fetchLatestReleaseTag()
        }?.let(store::cacheLatestGitHubReleaseTag)
    }
    // Caching a new tag changes latestGitHubReleaseTag and runs this effect again; the effect only
    // ever opens the dialog and never closes it.
    LaunchedEffect(updateAvailable, store.latestGitHubReleaseTag, refreshKey) {
        val tag = store.latestGitHubReleaseTag ?: return@LaunchedEffect
        if (updateAvailable && store.shouldShowGitHubUpdateReminder(tag)) {
            showGitHubUpdate = true
        }
    }
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            // Swiping down far enough opens the notification shade.
            .pointerInput(Unit) {
                // Only downward movement is added, and upward movement never subtracts. For
                // example, 100 px down, 50 px up and 60 px down total 160, which passes 140 and
                // opens the shade.
                var totalDrag = 0f
                detectVerticalDragGestures(
                    onDragStart = { totalDrag = 0f },
                    onDragEnd = {
                        if (totalDrag > 140f) {
                            actions.expandNotificationShade()
                        }
                    },
                    onVerticalDrag = { _, dragAmount ->
                        if (dragAmount > 0f) totalDrag += dragAmount
                    }
                )
            }
            // Double tap locks the screen while the magic box is collapsed.
            .pointerInput(magicExpanded) {
                // Because pointerInput is keyed on magicExpanded, the block restarts on every
                // change; while expanded it installs no detector, so double taps do nothing.
                if (!magicExpanded) {
                    detectTapGestures(
                        onDoubleTap = {
                            if (!actions.supportsLockScreenAction()) {
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.double_tap_lock_requires_android_9),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else if (!actions.lockDevice()) {
                                requestLockDisclosure = true
                            }
                        }
                    )
                }
            }
    ) {
        // The layout counts as compact when the height is at most 1.55 times the width. For
        // example, 400x600 dp is compact (600 <= 620), while 400x700 dp is not.
        val compactHeight = maxHeight <= maxWidth * 1.55f
        val horizontalPadding = if (compactHeight) Dimens.dp14 else Dimens.dp22
        val topGap = if (compactHeight) Dimens.dp40 else Dimens.dp48
        val titleGap = if (compactHeight) Dimens.dp21 else Dimens.dp24
        // The panel takes 78% of the width, clamped to a fixed range. For example, a 360 dp width
        // gives 280.8 dp, which is raised to 310 dp, and 500 dp gives 390 dp, which is capped at
        // 350 dp.
        val focusPanelWidth = (maxWidth * 0.78f).coerceIn(Dimens.dp310, Dimens.dp350)
        val imeBottom = WindowInsets.ime.asPaddingValues().calculateBottomPadding()
        val navigationBottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
        // The navigation bar height is subtracted because the spacer below already applies
        // navigationBarsPadding. For example, a 300 dp keyboard over a 48 dp bar adds 252 dp.
        val focusBottomPadding = if (magicExpanded) {
            Dimens.dp0
        } else {
            (imeBottom - navigationBottom).coerceAtLeast(Dimens.dp0)
        }
        // Blurring this box softens the header and focus panel behind an expanded magic box, but
        // not the box itself.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .blur(if (magicExpanded) Dimens.dp10 else Dimens.dp0)
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                HomeHeader(
                    store,
                    actions,
                    minkEnabled,
                    compactHeight,
                    horizontalPadding,
                    topGap,
                    titleGap,
                    updateAvailable,
                    openMinkDay,
                    { showGitHubUpdate = true },
                    openHub,
                    openSettings
                )
                // weight(1f) gives this box the height left over by the header and the spacer, and
                // its maxHeight is what HomeFocusPanel receives.
                BoxWithConstraints(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(
                            horizontal = horizontalPadding,
                            vertical = if (compactHeight) Dimens.dp2 else Dimens.dp10
                        )
                ) {
                    // The trailing callbacks record the widget center used as the flight target,
                    // open the paused-app dialog and open the drawer.
                    HomeFocusPanel(
                        store,
                        actions,
                        minkState,
                        compactHeight,
                        maxHeight,
                        focusPanelWidth,
                        textChangeCount,
                        openTodos,
                        { widgetCenter = it },
                        { pendingApp = it },
                        { showDrawer = true }
                    )
                }
                // The spacer keeps 88 dp clear above the navigation bar for the collapsed magic
                // box, plus any keyboard height.
                Spacer(
                    Modifier
                        .navigationBarsPadding()
                        .height(Dimens.dp88 + focusBottomPadding)
                )
            }
        }
        // The chip is composed after the content column, so it is drawn over the content; its
        // zIndex of 30 also places it above the magic box.
        flyingTodo?.takeIf { flightActive }?.let { todo ->
            TodoFlightChip(
                text = todo,
                progress = flightProgress,
                start = magicCenter,
                end = widgetCenter
            )
        }
        // The magic box fills the screen; its zIndex rises to 20 only while it is expanded.
        MagicBox(
            store = store,
            deviceActions = actions,
            modifier = Modifier
                .fillMaxSize()
                .zIndex(if (magicExpanded) 20f else 0f),
            panelModifier = Modifier
                .widthIn(max = Dimens.dp620)
                .fillMaxWidth()
                .navigationBarsPadding()
                .imePadding()
                .padding(horizontal = Dimens.dp22, vertical = Dimens.dp12)
                .onGloballyPositioned { coordinates ->
                    magicCenter = coordinates.positionInRoot() + Offset(
                        coordinates.size.width / 2f,
                        coordinates.size.height / 2f
                    )
                },
            minkFeatureEnabled = magicEnabled,
            openSoftwareKeyboard = store.openSoftwareKeyboardOnHome,
            refreshKey = refreshKey,
            onModeChange = {
                flyingTodo = it
                textChangeCount += 1
            },
            onExpandedChange = {
                magicExpanded = it
                onMagicExpandedChange(it)
            },
            minkState = minkState
        )
    }
    if (requestLockDisclosure) {
        // Acknowledging opens accessibility settings through lockAccessibilityLauncher, so
        // returning from settings can lock at once.
        LockAccessibilityDisclosureDialog(
            onAcknowledge = {
                requestLockDisclosure = false
                lockAccessibilityLauncher.launch(actions.lockAccessibilitySettingsIntent())
            },
            onDismiss = { requestLockDisclosure = false }
        )
    }
    if (showGitHubUpdate) {
        // A leading "v" is stripped for display, so "v2.1.0" becomes "2.1.0".
        val latestVersion = store.latestGitHubReleaseTag.orEmpty().removePrefix("v")
        GitHubUpdateDialog(
            currentVersion = currentGitHubTag,
            latestVersion = latestVersion,
            onConfirm = {
                if (actions.openLatestGitHubReleaseDownload()) {
                    store.latestGitHubReleaseTag?.let(store::snoozeGitHubUpdateReminder)
                    showGitHubUpdate = false
                } else {
                    Toast.makeText(context, R.string.no_browser_available, Toast.LENGTH_SHORT).show()
                }
            },
            onDismiss = {
                store.latestGitHubReleaseTag?.let(store::snoozeGitHubUpdateReminder)
                showGitHubUpdate = false
            }
        )
    }
    if (showDrawer) {
        HomeDrawerSheet(
            store = store,
            actions = actions,
            appAccessState = minkState,
            onDismiss = { showDrawer = false },
            openSettings = openSettings
        )
    }
    // The dialog shows the app's label rather than its package name.
    pendingApp?.let { packageName ->
        MinkPausedAppDialog(
            appName = actions.appLabel(packageName),
            onDismiss = { pendingApp = null }
        )
    }
}

// A todo typed in the magic box flies from the box into the todo pager.
@Composable
private fun TodoFlightChip(text: String, progress: Animatable<Float, AnimationVector1D>, start: Offset, end: Offset) {
    Surface(
        modifier = Modifier
            .zIndex(30f)
            .offset {
                // progress.value is read inside the offset and graphicsLayer lambdas, so each
                // animation frame moves the chip during layout and drawing without recomposing.
                // For example, at 0.5 the chip sits halfway between start and end.
                val position = lerp(start, end, progress.value)
                IntOffset(position.x.roundToInt(), position.y.roundToInt())
            }
            .graphicsLayer {
                // Shifting back by half the chip's size puts its center, not its top-left corner,
                // on the path point.
                translationX = -size.width / 2f
                translationY = -size.height / 2f
                // The chip shrinks linearly to 65% of its size at the end; at progress 0.5 its
                // scale is 0.825.
                scaleX = 1f - 0.35f * progress.value
                scaleY = 1f - 0.35f * progress.value
            },
        shape = RoundedCornerShape(Dimens.dp18),
        color = MaterialTheme.colorScheme.primary,
        contentColor = MaterialTheme.colorScheme.onPrimary,
        shadowElevation = Dimens.dp8,
    ) {
        Text(text, modifier = Modifier.padding(horizontal = Dimens.dp14, vertical = Dimens.dp8), maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
