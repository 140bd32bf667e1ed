/*
 * Shows the launcher's app and shortcut targets as a horizontally paged carousel over a gradient.
 * The gradient takes its colour from the focused target's icon. A letter arc jumps to targets by
 * initial, and a long press opens a management dialog. AllAppsActivity passes one LauncherStore
 * and one DeviceActions to AllAppsTheme, which resolves light or dark colours, and to
 * AllAppsScreen. AllAppsScreen reloads targets on the IO dispatcher whenever app or shortcut
 * revisions, pinned keys or the shortcut switch change. It then hides paused targets using the
 * wellbeing access state. The pager's current page drives the focused target, accent colour,
 * position counter and highlighted letter.
 */
package com.symetec.openminilaunch.ui.apps

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.util.lerp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.apps.initialLauncherTargetsIndex
import com.symetec.openminilaunch.features.apps.launcherDiscoveryLabel
import com.symetec.openminilaunch.features.apps.launcherTargetIndexForLetter
import com.symetec.openminilaunch.features.apps.letterForLauncherTarget
import com.symetec.openminilaunch.model.LauncherTarget
import com.symetec.openminilaunch.model.ThemePreference
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.darkBackground
import com.symetec.openminilaunch.ui.theme.darkOnPrimary
import com.symetec.openminilaunch.ui.theme.darkOnSurface
import com.symetec.openminilaunch.ui.theme.darkPrimary
import com.symetec.openminilaunch.ui.theme.darkSurface
import com.symetec.openminilaunch.ui.theme.darkSurfaceContainerLow
import com.symetec.openminilaunch.ui.theme.lightInk
import com.symetec.openminilaunch.ui.theme.lightPaper
import com.symetec.openminilaunch.ui.theme.minkTransparent
import com.symetec.openminilaunch.ui.theme.minkWhite
import com.symetec.openminilaunch.ui.theme.rust
import com.symetec.openminilaunch.ui.theme.withAppBackground
import com.symetec.openminilaunch.ui.wellbeing.rememberMinkAppAccessState
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AllAppsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is drawn edge to edge so the gradient fills behind the system bars, and the
        // Column below adds bar padding back for the header and carousel.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val store = LauncherStore.get(this)
        val actions = DeviceActions(this)
        setContent {
            AllAppsTheme(store = store) {
                // The done button calls finish, so closing the screen ends this activity.
                AllAppsScreen(
                    store = store,
                    actions = actions,
                    onClose = this::finish,
                )
            }
        }
    }
}

@Composable
internal fun AllAppsTheme(
    store: LauncherStore,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    // The system setting is the starting value, and the stored preference overrides it only for
    // LIGHT or DARK, while SYSTEM leaves it as is.
    var darkTheme = isSystemInDarkTheme()
    when (store.themePreference) {
        ThemePreference.SYSTEM -> Unit
        ThemePreference.LIGHT -> darkTheme = false
        ThemePreference.DARK -> darkTheme = true
    }
    // This fixed palette is used only below Android 12, where dynamic colour is unavailable.
    val fallback = if (darkTheme) {
        darkColorScheme(
            primary = darkPrimary,
            onPrimary = darkOnPrimary,
            secondary = rust,
            background = darkBackground,
            surface = darkSurface,
            onSurface = darkOnSurface,
            surfaceContainerLow = darkSurfaceContainerLow
        )
    } else {
        lightColorScheme(
            primary = lightInk,
            onPrimary = lightPaper,
            secondary = rust,
            background = lightPaper,
            surface = lightPaper,
            onSurface = lightInk,
            surfaceContainerLow = minkWhite
        )
    }
    // On Android 12 (S) and later the dynamic scheme replaces the fallback, and on every version
    // the stored app background colour is then applied through withAppBackground.
    val baseColors = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
    } else {
        fallback
    }.withAppBackground(store.effectiveAppBackgroundColorArgb)
    val view = LocalView.current
    val barColor = minkTransparent
    // SideEffect runs after every successful composition, so the bar colours are reapplied each
    // time. The bars stay transparent with light icons because white text on a coloured gradient
    // sits behind them. The cast requires the hosting context to be an Activity.
    SideEffect {
        val window = (context as Activity).window
        window.statusBarColor = barColor.toArgb()
        window.navigationBarColor = barColor.toArgb()
        WindowInsetsControllerCompat(window, view).apply {
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars = false
        }
    }
    MaterialTheme(
        colorScheme = baseColors,
        typography = Typography(),
        content = content
    )
}

@Composable
fun AllAppsScreen(
    store: LauncherStore,
    actions: DeviceActions,
    onClose: () -> Unit
) {
    val context = LocalContext.current
    val appsRevision by actions.launcherAppsRevision.collectAsState()
    val shortcutsRevision by actions.launcherShortcutsRevision.collectAsState()
    val pinnedSelectionKeys = store.pinnedLauncherSelectionKeys
    // The load restarts when actions, either revision counter, the pinned keys or the shortcut
    // flag changes. The initial null means the load has not finished yet, which is different from
    // an empty result.
    val loadedTargets by produceState<List<LauncherTarget>?>(
        initialValue = null,
        actions,
        appsRevision,
        shortcutsRevision,
        pinnedSelectionKeys,
        store.includeAppShortcutsInDiscovery
    ) {
        // Loading runs on the IO dispatcher, and the composable only receives the finished list.
        value = withContext(
            Dispatchers.IO,
            LoadLauncherLibraryTargets(actions, pinnedSelectionKeys, store)
        )
    }
    val wellbeingState = rememberMinkAppAccessState(store)
    val targets = loadedTargets.orEmpty()
    // This list stays empty until the access state is resolved, so a paused app is never listed
    // before that check finishes, and it is recomputed when either the targets or the state value
    // changes.
    val availableTargets = remember(targets, wellbeingState.value) {
        val accessState = wellbeingState.value
        if (accessState.isResolved) {
            targets.filterNot(accessState::isPaused)
        } else {
            emptyList()
        }
    }
    // The page count is read through a lambda, so the pager always follows the current filtered
    // list.
    val pagerState = rememberPagerState(pageCount = { availableTargets.size })
    val coroutineScope = rememberCoroutineScope()
    // This holds the target whose management dialog is open, and null means no dialog is shown.
    var managementTarget by remember { mutableStateOf<LauncherTarget?>(null) }
    // Whenever the filtered list changes, the pager jumps without animation to
    // initialLauncherTargetsIndex, so each reload also resets the position. An empty list is
    // skipped because there is no page to scroll to.
    LaunchedEffect(availableTargets) {
        if (availableTargets.isNotEmpty()) pagerState.scrollToPage(initialLauncherTargetsIndex(availableTargets))
    }
    // getOrNull covers a current page past the end of a shrunk list, in which case focused is null
    // and the accent falls back to the panel colour.
    val focused = availableTargets.getOrNull(pagerState.currentPage)
    val panel = Color(store.effectiveHomePanelColorArgb)
    // Keyed by selection key and panel colour, so the icon colour is worked out again only when
    // focus moves to a different target.
    val accent = remember(focused?.selectionKey, panel) {
        focused?.let { target -> dominantAppColor(actions.launcherTargetIcon(target)) } ?: panel
    }
    // Over 420 ms the gradient fades from the old accent to the new one instead of jumping.
    val animatedAccent by animateColorAsState(
        targetValue = accent,
        animationSpec = tween(420),
        label = "all-apps-accent"
    )
    // The centre stop is the accent moved 34% toward white and the edge stop is it moved 68%
    // toward black. The darker shade also highlights the selected letter.
    val lightAccent = lerp(animatedAccent, Color.White, 0.34f)
    val shadowAccent = lerp(animatedAccent, Color.Black, 0.68f)
    val density = LocalDensity.current
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // Below Dimens.dp560 of height, the header, icons and page spacing switch to their smaller
        // sizes.
        val compactHeight = maxHeight < Dimens.dp560
        Box(
            Modifier
                .fillMaxSize()
                .background(Brush.radialGradient(listOf(lightAccent, animatedAccent, shadowAccent), radius = with(density) { maxWidth.toPx() } * 0.88f))
        ) {
            Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .height(if (compactHeight) Dimens.dp48 else Dimens.dp64)
                        .padding(horizontal = Dimens.dp8),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onClose) { backArrowIcon(stringResource(R.string.done), Color.White) }
                    Column(Modifier.weight(1f)) {
                        Text(stringResource(R.string.all_apps).uppercase(), color = Color.White, fontWeight = FontWeight.Black, letterSpacing = Dimens.sp1_5)
                        Text(stringResource(R.string.all_apps_hint), color = Color.White.copy(alpha = 0.72f), fontSize = Dimens.sp11)
                    }
                    // The counter is 1-based, so page 0 of 12 targets shows as position 1 of 12.
                    if (availableTargets.isNotEmpty()) Text(stringResource(R.string.app_position, pagerState.currentPage + 1, availableTargets.size), color = Color.White.copy(alpha = 0.72f), fontSize = Dimens.sp12)
                }
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = Dimens.dp16),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        stringResource(R.string.include_app_shortcuts),
                        modifier = Modifier.padding(end = Dimens.dp10),
                        color = Color.White,
                        fontSize = Dimens.sp12,
                        fontWeight = FontWeight.SemiBold
                    )
                    Switch(
                        checked = store.includeAppShortcutsInDiscovery,
                        onCheckedChange = remember(store) { UpdateIncludeAppShortcuts(store) }
                    )
                }
                when {
                    // This check must come before the empty case, because availableTargets is also
                    // empty while loading or unresolved and would otherwise show the no-apps
                    // message.
                    loadedTargets == null || !wellbeingState.value.isResolved -> {
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = Color.White)
                        }
                    }

                    // The no-apps message appears only once the load and access state are both
                    // resolved and filtering left nothing.
                    availableTargets.isEmpty() -> {
                        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                            Icon(Icons.Default.Apps, contentDescription = null, modifier = Modifier.size(Dimens.dp64), tint = Color.White)
                            Text(stringResource(R.string.no_apps_available), Modifier.padding(top = Dimens.dp14), color = Color.White, fontWeight = FontWeight.Bold)
                        }
                    }

                    else -> {
                        val itemWidth = Dimens.dp116
                        val itemHeight = if (compactHeight) Dimens.dp72 else Dimens.dp140
                        // The side padding is half the width left over beside one item, which
                        // centres the current page. For example, a 400 dp wide screen with a
                        // Dimens.dp116 item gets (400 − 116) / 2 = 142 dp on each side.
                        HorizontalPager(
                            state = pagerState,
                            modifier = Modifier.fillMaxWidth().weight(1f),
                            contentPadding = PaddingValues(horizontal = (this@BoxWithConstraints.maxWidth - itemWidth) / 2),
                            pageSize = PageSize.Fixed(itemWidth),
                            pageSpacing = if (compactHeight) Dimens.dp4 else Dimens.dp8,
                            verticalAlignment = Alignment.CenterVertically
                        ) { page ->
                            val distance = abs(pagerState.currentPage - page + pagerState.currentPageOffsetFraction)
                            // Distance counts how far this page is from the settled position,
                            // including the swipe fraction. Scale falls linearly from 1 at
                            // distance 0 to 0.60 at distance 1 or more. For example, current page
                            // 3, page 4 and offset 0.25 give distance 0.75 and a scale of 0.70.
                            val scale = lerp(0.60f, 1f, 1f - distance.coerceIn(0f, 1f))
                            val target = availableTargets[page]
                            // The label lookup is remembered per actions inside each page's
                            // composition.
                            val label = launcherDiscoveryLabel(
                                target,
                                remember(actions) { AppLabelLookup(actions) }
                            )
                            // A tap on the centred item launches it, while a tap on any other item
                            // only animates the pager to that item.
                            AppCarouselItem(
                                app = target,
                                displayLabel = label,
                                actions = actions,
                                iconSize = itemHeight,
                                scale = scale,
                                emphasized = page == pagerState.currentPage,
                                onClick = {
                                    if (page == pagerState.currentPage) {
                                        // launchLauncherTarget reports failure by returning false,
                                        // and a long toast then names the target's label.
                                        val offscreenFailed = !actions.launchLauncherTarget(target)
                                        if (offscreenFailed) {
                                            Toast.makeText(
                                                context,
                                                context.getString(R.string.launcher_app_unavailable, label),
                                                Toast.LENGTH_LONG
                                            ).show()
                                        }
                                    } else {
                                        // The scroll runs in the screen-level scope, not in this
                                        // page's composition.
                                        coroutineScope.launch(block = AnimateToCarouselPage(pagerState, page))
                                    }
                                },
                                onLongClick = {
                                    managementTarget = target
                                }
                            )
                        }
                        // Only letters with at least one target are offered, and targets for which
                        // letterForLauncherTarget returns null add no letter.
                        val availableLetters = remember(availableTargets) {
                            availableTargets.mapNotNull(::letterForLauncherTarget).toSet()
                        }
                        // The highlighted letter follows the pager, so it also updates during
                        // swipes.
                        val focusedLetter = letterForLauncherTarget(focused)
                        // A chosen letter jumps without animation to the index from
                        // launcherTargetIndexForLetter, and a null index does nothing.
                        LetterArc(
                            availableLetters = availableLetters,
                            selectedLetter = focusedLetter,
                            highlightColor = shadowAccent,
                            compact = compactHeight,
                            onLetter = { letter ->
                                launcherTargetIndexForLetter(availableTargets, letter)?.let { index ->
                                    coroutineScope.launch(block = ScrollToCarouselPage(pagerState, index))
                                }
                            }
                        )
                    }
                }
            }
        }
        // The dialog is composed inside BoxWithConstraints after the gradient Box, so it draws
        // above the carousel.
        managementTarget?.let { target ->
            val label = launcherDiscoveryLabel(
                target,
                remember(actions) { AppLabelLookup(actions) }
            )
            AppManagementDialog(
                target = target,
                displayLabel = label,
                actions = actions,
                onDismiss = { managementTarget = null },
                onAppInfo = {
                    managementTarget = null
                    if (!actions.openLauncherTargetAppInfo(target)) {
                        // managementTarget is already cleared before opening app info, so the
                        // dialog closes whether or not opening succeeds, and this toast covers the
                        // failure.
                        Toast.makeText(
                            context,
                            context.getString(R.string.app_info_unavailable),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            )
        }
    }
}
