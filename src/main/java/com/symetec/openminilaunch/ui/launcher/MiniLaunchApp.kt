package com.symetec.openminilaunch.ui.launcher

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.conversations.NotificationHub
import com.symetec.openminilaunch.features.wellbeing.UsageInsightsRepository
import com.symetec.openminilaunch.model.Screen
import com.symetec.openminilaunch.model.ThemePreference
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.conversations.NotificationHubScreen
import com.symetec.openminilaunch.ui.onboarding.FeatureUpdateDialog
import com.symetec.openminilaunch.ui.onboarding.OnboardingScreen
import com.symetec.openminilaunch.ui.onboarding.ShortcutSetupDialog
import com.symetec.openminilaunch.ui.onboarding.UsageAccessDisclosureDialog
import com.symetec.openminilaunch.ui.settings.SettingsDestination
import com.symetec.openminilaunch.ui.settings.NotificationAccessDisclosureDialog
import com.symetec.openminilaunch.ui.settings.SettingsScreen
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
import com.symetec.openminilaunch.ui.todos.TodosScreen
import kotlinx.coroutines.launch

/**
 * Key given to the store's seen-update checks; completing onboarding and every exit of the feature
 * update dialog mark it seen, so the dialog appears at most once per key.
 */
private const val FEATURE_UPDATE_ID = "wallpaper_and_appearance_v1"
/**
 * Onboarding, dialog flags and the settings revision use rememberSaveable and survive activity
 * recreation; the current screen, settings destination, search and entrance flags use remember and
 * reset to home defaults.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MiniLaunchApp(store: LauncherStore, actions: DeviceActions, requestHomeRole: () -> Unit, homeRequestToken: Int) { val screen = remember { mutableStateOf(Screen.HOME) }; val settingsDestination = remember { mutableStateOf(SettingsDestination.OVERVIEW) }; val showOnboarding = rememberSaveable { mutableStateOf(!store.onboardingComplete) }; val showFeatureUpdate = rememberSaveable { mutableStateOf(store.onboardingComplete && !store.hasSeenUpdate(FEATURE_UPDATE_ID)) }; val showShortcutSetup = rememberSaveable { mutableStateOf(false) }; val showNotificationDisclosure = rememberSaveable { mutableStateOf(false) }; val showUsageDisclosure = rememberSaveable { mutableStateOf(false) }; val settingsRevision = rememberSaveable { mutableIntStateOf(0) }; val homeSearchActive = remember { mutableStateOf(false) }; val homeEntranceVisible = remember { mutableStateOf(false) }
    // The pager has three pages and starts on the home page; the coroutine scope lets the back
    // handler animate the pager outside composition.
    val pagerState = rememberPagerState(initialPage = HOME_PAGE) { 3 }; val coroutineScope = rememberCoroutineScope()
    // Runs again only when the token changes; a token of 0 does nothing, and each new positive
    // value returns to the home screen and scrolls to the home page.
    LaunchedEffect(homeRequestToken) { if (homeRequestToken > 0) { screen.value = Screen.HOME; pagerState.animateScrollToPage(HOME_PAGE) } }
    // Keyed on the context so the repository is rebuilt only if the context changes; it is given
    // the application context.
    val context = LocalContext.current; val repository = remember(context) { UsageInsightsRepository(context.applicationContext) }
    val systemDark = isSystemInDarkTheme()
    // SYSTEM follows the device setting; LIGHT and DARK force it.
    val useDarkTheme = when (store.themePreference) { ThemePreference.SYSTEM -> systemDark; ThemePreference.LIGHT -> false; ThemePreference.DARK -> true }
    val fallbackColors = if (useDarkTheme) darkColorScheme(primary = darkPrimary, onPrimary = darkOnPrimary, secondary = rust, background = darkBackground, surface = darkSurface, onSurface = darkOnSurface, surfaceContainerLow = darkSurfaceContainerLow) else lightColorScheme(primary = lightInk, onPrimary = lightPaper, secondary = rust, background = lightPaper, surface = lightPaper, onSurface = lightInk, surfaceContainerLow = minkWhite)
    // Android 12 (S) and later take colors from the system's dynamic scheme, so the fallback
    // colors are only used on older versions.
    val baseColors = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        if (useDarkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
    } else fallbackColors
    // The store's background color is applied on top of either scheme.
    val colors = baseColors.withAppBackground(store.effectiveAppBackgroundColorArgb)
    val view = LocalView.current
    // Last link of the chain: once all shortcut choices are confirmed it goes straight to the home
    // role request, otherwise it opens the setup dialog.
    val openShortcutSetup = { if (store.hasConfirmedAllShortcutChoices()) requestHomeRole() else showShortcutSetup.value = true }
    val openUsageAccess = { if (repository.hasAccess()) openShortcutSetup() else showUsageDisclosure.value = true }
    val openNotificationAccess = { if (NotificationHub.hasAccess(context)) openUsageAccess() else showNotificationDisclosure.value = true }
    // Only continues if access was actually granted; otherwise the disclosure flag stays set and
    // the dialog is shown again.
    val notificationLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { if (NotificationHub.hasAccess(context)) { showNotificationDisclosure.value = false; NotificationHub.requestReconnect(context); openUsageAccess() } }
    // The usage launcher continues whatever the result, and a refused SMS request still moves on
    // to notification access, after opening app settings when the permission is permanently
    // denied.
    val usageLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { openShortcutSetup() }; val smsLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted -> if (!granted && isPermanentlyDenied(context, Manifest.permission.SEND_SMS)) actions.openAppSettings(); openNotificationAccess() }
    // SMS is requested only when all five conditions hold; otherwise this step is skipped and the
    // chain moves on to notification access.
    val requestSmsPermission = { if (supportsDirectSms(context) && actions.isAssistantRoleHeld() && store.sendMessagesAutomatically && store.preferredMessagingPackage == null && ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) smsLauncher.launch(Manifest.permission.SEND_SMS) else openNotificationAccess() }
    val callLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted -> if (!granted && isPermanentlyDenied(context, Manifest.permission.CALL_PHONE)) actions.openAppSettings(); requestSmsPermission() }
    // A permanent refusal of contacts opens app settings and skips the call step; a grant or a
    // refusal that can still be asked again goes on to CALL_PHONE when direct calls are supported
    // and not yet allowed.
    val contactsLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted -> if (!granted && isPermanentlyDenied(context, Manifest.permission.READ_CONTACTS)) { actions.openAppSettings(); requestSmsPermission() } else if (supportsDirectCalls(context) && ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) callLauncher.launch(Manifest.permission.CALL_PHONE) else requestSmsPermission() }
    // Starts the chain when onboarding ends; if contacts are already allowed it skips that prompt
    // and starts at the call step.
    val openOnboardingShortcuts = { store.completeOnboarding(); store.markUpdateSeen(FEATURE_UPDATE_ID); showOnboarding.value = false; if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) { if (supportsDirectCalls(context) && ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) callLauncher.launch(Manifest.permission.CALL_PHONE) else requestSmsPermission() } else contactsLauncher.launch(Manifest.permission.READ_CONTACTS) }
    // The status bar is hidden only on the home screen and never during onboarding.
    val barColor = minkTransparent; val hideStatusBar = store.hideStatusBar && screen.value == Screen.HOME && !showOnboarding.value
    // Runs after every successful composition, so bar colors, icon contrast and visibility follow
    // the current theme and screen; hidden bars can still be shown briefly by a swipe.
    SideEffect { val window = (context as Activity).window; window.statusBarColor = barColor.toArgb(); window.navigationBarColor = barColor.toArgb(); val controller = WindowInsetsControllerCompat(window, view); controller.isAppearanceLightStatusBars = !useDarkTheme; controller.isAppearanceLightNavigationBars = !useDarkTheme; controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE; if (hideStatusBar) controller.hide(WindowInsetsCompat.Type.statusBars()) else controller.show(WindowInsetsCompat.Type.statusBars()) }
    // The three back handlers have mutually exclusive conditions and are all off during
    // onboarding; this one returns any non-home screen to home.
    MaterialTheme(colorScheme = colors, typography = Typography()) { BackHandler(enabled = !showOnboarding.value && screen.value != Screen.HOME) { screen.value = Screen.HOME }
        // On home but on a side page, back scrolls the pager back to the home page instead of
        // leaving.
        BackHandler(enabled = !showOnboarding.value && screen.value == Screen.HOME && pagerState.currentPage != HOME_PAGE) { coroutineScope.launch { pagerState.animateScrollToPage(HOME_PAGE) } }
        // On the main home page back is swallowed so the launcher stays in front
        BackHandler(enabled = !showOnboarding.value && screen.value == Screen.HOME && pagerState.currentPage == HOME_PAGE && !WindowInsets.isImeVisible) { }
        // The key makes a new settings revision throw away OnboardingScreen's remembered state, so
        // replaying onboarding starts fresh. The boolean after the search state is true only on
        // the home page with no onboarding, feature update or shortcut dialog showing. Settings
        // gets two exits back home that both reset the destination to the overview; only the first
        // plays the entrance animation.
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) { if (showOnboarding.value) key(settingsRevision.intValue) { OnboardingScreen(store, actions, openOnboardingShortcuts) } else when (screen.value) { Screen.HOME -> HomeEntranceTransition(homeEntranceVisible.value, { homeEntranceVisible.value = false }, Modifier.fillMaxSize()) { LauncherHomePager(store, actions, pagerState, homeSearchActive.value, pagerState.currentPage == HOME_PAGE && !showOnboarding.value && !showFeatureUpdate.value && !showShortcutSetup.value, homeRequestToken, { settingsDestination.value = it; screen.value = Screen.SETTINGS }, { screen.value = Screen.TODOS }, { screen.value = Screen.HUB }, { homeSearchActive.value = it }, Modifier.fillMaxSize()) } ; Screen.SETTINGS -> SettingsScreen(store, actions, requestHomeRole, { settingsRevision.intValue += 1; showOnboarding.value = true }, settingsDestination.value, { settingsDestination.value = SettingsDestination.OVERVIEW; homeEntranceVisible.value = true; screen.value = Screen.HOME }, { settingsDestination.value = SettingsDestination.OVERVIEW; screen.value = Screen.HOME }); Screen.TODOS -> TodosScreen(store, actions) { screen.value = Screen.HOME }; Screen.HUB -> NotificationHubScreen(store, actions) { screen.value = Screen.HOME } } }
        // Each chain dialog stays hidden while onboarding or the feature update is showing; its
        // flag stays set, so it appears once those close.
        if (showShortcutSetup.value && !showOnboarding.value && !showFeatureUpdate.value) ShortcutSetupDialog(store, actions) { showShortcutSetup.value = false; requestHomeRole() }
        // The three callbacks open app settings, launch the notification access settings, or
        // dismiss the dialog and go on to usage access.
        if (showNotificationDisclosure.value && !showOnboarding.value && !showFeatureUpdate.value) NotificationAccessDisclosureDialog(actions::openAppSettings, { notificationLauncher.launch(NotificationHub.accessSettingsIntent()) }, { showNotificationDisclosure.value = false; openUsageAccess() })
        // Both choices close the dialog; one opens usage access settings, whose result then
        // resumes the chain, and the other skips straight to shortcut setup.
        if (showUsageDisclosure.value && !showOnboarding.value && !showFeatureUpdate.value) UsageAccessDisclosureDialog({ showUsageDisclosure.value = false; usageLauncher.launch(repository.accessSettingsIntent()) }, { showUsageDisclosure.value = false; openShortcutSetup() })
        // Every exit marks the update seen; the first opens the appearance settings, the second
        // replays onboarding with a fresh revision, and the third only dismisses.
        if (showFeatureUpdate.value && !showOnboarding.value) FeatureUpdateDialog({ store.markUpdateSeen(FEATURE_UPDATE_ID); showFeatureUpdate.value = false; settingsDestination.value = SettingsDestination.APPEARANCE; screen.value = Screen.SETTINGS }, { store.markUpdateSeen(FEATURE_UPDATE_ID); showFeatureUpdate.value = false; settingsRevision.intValue += 1; showOnboarding.value = true }, { store.markUpdateSeen(FEATURE_UPDATE_ID); showFeatureUpdate.value = false })
    }
}

// Home coming back from settings: it fades and grows into place, then reports that it is done.
@Composable
fun HomeEntranceTransition(visible: Boolean, onFinished: () -> Unit, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // Starts at 1 when not visible on first composition, so content shown without the flag is
    // drawn at full size and opacity.
    val progress = remember { Animatable(if (visible) 0f else 1f) }
    LaunchedEffect(visible) {
        // When onFinished clears the flag this effect restarts and returns here, leaving progress
        // at 1.
        if (!visible) return@LaunchedEffect
        // Snapping to 0 makes every run start fully faded, even if a previous run stopped partway.
        progress.snapTo(0f)
        // Runs for 420 ms; if visible changes or the composable leaves, the effect is cancelled
        // and onFinished is not called.
        progress.animateTo(1f, tween(420, easing = FastOutSlowInEasing))
        onFinished()
    }
    // Progress is read inside the layer block, so each frame only updates the layer without
    // recomposing the content. At 0 the content is transparent and scaled to 0.94, at 0.5 it is
    // half opaque at 0.97, at 1 it is opaque at full size.
    Box(modifier.graphicsLayer {
        alpha = progress.value
        scaleX = 0.94f + 0.06f * progress.value
        scaleY = 0.94f + 0.06f * progress.value
    }) { content() }
}
