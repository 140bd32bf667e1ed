/*
 * Builds the launcher's three-page horizontal pager over a shared background. LauncherHomePager
 * draws HomeBackground first and then a HorizontalPager on top of it. The pager's page index
 * chooses between the day screen, the home screen and the widget page. Page callbacks animate the
 * shared PagerState back to the home page or over to the day page. HomeBackground loads the
 * wallpaper thumbnail off the main thread, with launcherBackgroundColor painting the colour
 * beneath it, and launcherBackgroundContentColor turns that colour into a readable foreground.
 */
package com.symetec.openminilaunch.ui.launcher

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.appearance.HomeWallpaperRepository
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.settings.SettingsDestination
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.readableContentColor
import com.symetec.openminilaunch.ui.wellbeing.MinkDayScreen
import com.symetec.openminilaunch.ui.widgets.WidgetPage

/**
 * Page numbers match the pager's page indices; any index other than 0 and 1 falls to the else
 * branch and shows WidgetPage.
 */
const val MINK_DAY_PAGE = 0
const val HOME_PAGE = 1
const val WIDGET_PAGE = 2

@Composable
fun LauncherHomePager(
    store: LauncherStore,
    actions: DeviceActions,
    pagerState: PagerState,
    scrollBlocked: Boolean,
    compactHome: Boolean,
    homeVariant: Int,
    openSettings: (SettingsDestination) -> Unit,
    openTodos: () -> Unit,
    openHub: () -> Unit,
    onMagicBoxExpandedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    val coroutineScope = rememberCoroutineScope()
    // Remembered against the scope and pager state so every recomposition passes the same lambda
    // to both pages that use it.
    val goHome = remember(coroutineScope, pagerState) {
        {
            coroutineScope.launch {
                pagerState.animateScrollToPage(HOME_PAGE)
            }
            // launch returns a Job, so this trailing Unit keeps the lambda's type as () -> Unit
            // for the callback parameters.
            Unit
        }
    }

    Box(modifier = modifier) {
        // The blur appears only while user scrolling is blocked and the home page is current; on
        // any other page, or when scrolling is allowed, the radius is dp0.
        val blurRadius = if (scrollBlocked && pagerState.currentPage == HOME_PAGE) Dimens.dp10 else Dimens.dp0
        HomeBackground(
            store = store,
            modifier = Modifier.blur(blurRadius),
        )
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            userScrollEnabled = !scrollBlocked,
        ) { page ->
            when (page) {
                // launcherActive is true only while the day page is the pager's current page, not
                // merely visible during a swipe.
                MINK_DAY_PAGE -> MinkDayScreen(
                    store = store,
                    launcherActive = pagerState.currentPage == MINK_DAY_PAGE,
                    openHome = goHome,
                )
                // minkEnabled follows the current page in the same way, so the home screen's
                // day-page shortcut is live only while home is current.
                HOME_PAGE -> HomeScreen(
                    store = store,
                    actions = actions,
                    openSettings = openSettings,
                    openTodos = openTodos,
                    openHub = openHub,
                    openMinkDay = remember(coroutineScope, pagerState) {
                        {
                            coroutineScope.launch {
                                pagerState.animateScrollToPage(MINK_DAY_PAGE)
                            }
                            Unit
                        }
                    },
                    minkEnabled = pagerState.currentPage == HOME_PAGE,
                    onMagicExpandedChange = onMagicBoxExpandedChange,
                    magicEnabled = compactHome,
                    refreshKey = homeVariant,
                )
                else -> WidgetPage(
                    store = store,
                    actions = actions,
                    goHome = goHome,
                )
            }
        }
    }
}

// The app background behind the pages: the chosen image over its average colour, else the background colour.
@Composable
fun HomeBackground(store: LauncherStore, modifier: Modifier = Modifier) {
    val wallpaper = store.homeWallpaper
    val context = LocalContext.current
    val repository = remember(context) { HomeWallpaperRepository(context) }
    // The state starts as null, so the background colour shows alone until loading ends, and it
    // restarts whenever the wallpaper key changes; with no wallpaper the image stays null.
    val image by produceState<Bitmap?>(null, wallpaper?.key) {
        value = wallpaper?.let {
            // The thumbnail is sized to the longer screen side, so a 1080 by 2400 display asks for
            // 2400, which lets the Crop scale fill the screen in either orientation.
            withContext(Dispatchers.IO) { repository.loadThumbnail(context.resources.displayMetrics.run { maxOf(widthPixels, heightPixels) }) }
        }
    }
    Box(modifier = modifier.fillMaxSize().background(launcherBackgroundColor(store))) {
        image?.let { Image(it.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop) }
    }
}

/**
 * The wallpaper's colour wins, then the effective app background colour, and the theme background
 * applies only when both are null.
 */
@Composable
fun launcherBackgroundColor(store: LauncherStore): Color =
    (store.homeWallpaper?.colorArgb ?: store.effectiveAppBackgroundColorArgb)?.let(::Color) ?: MaterialTheme.colorScheme.background

// Text and icons drawn straight on the launcher background (the header, the widgets page).
@Suppress("UNUSED_PARAMETER")
@Composable
fun launcherBackgroundContentColor(store: LauncherStore, statusBarContent: Boolean): Color =
    readableContentColor(launcherBackgroundColor(store))
