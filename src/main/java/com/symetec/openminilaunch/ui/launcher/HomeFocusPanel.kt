package com.symetec.openminilaunch.ui.launcher

import android.widget.Toast
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.features.wellbeing.MinkAppAccessState
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.minkBlack
import com.symetec.openminilaunch.ui.theme.minkWhite
import com.symetec.openminilaunch.ui.theme.compositeColor
import com.symetec.openminilaunch.ui.theme.readableContentColor

@Composable
fun BoxScope.HomeFocusPanel(
    store: LauncherStore,
    actions: DeviceActions,
    appAccessState: MinkAppAccessState,
    fullScreen: Boolean,
    containerHeight: Dp,
    panelHeight: Dp,
    todoPage: Int,
    openTodos: () -> Unit,
    onTodoCenterChanged: (Offset) -> Unit,
    onPausedApp: (String) -> Unit,
    onOpenDrawer: () -> Unit,
) {
    // The context is read here during composition because the toast lambda below runs later,
    // outside composition, where CompositionLocals can't be read.
    val toastContext = LocalContext.current
    // Transparency becomes the inverse alpha, so a transparency of 0.3 gives an alpha of 0.7.
    val panelSurface = Color(store.effectiveHomePanelColorArgb).copy(
        alpha = 1f - store.homePanelTransparency,
    )
    // Any transparency above zero removes the shadow entirely. An opaque panel gets a smaller
    // shadow in dark theme than in light theme.
    val panelShadow = if (store.homePanelTransparency > 0f) {
        Dimens.dp0
    } else if (isSystemInDarkTheme()) {
        Dimens.dp2
    } else {
        Dimens.dp8
    }
    // The panel colour is blended over the launcher background before choosing a content colour,
    // so a translucent panel is judged by the colour the user actually sees.
    val contentColor = readableContentColor(
        compositeColor(panelSurface, launcherBackgroundColor(store)),
    )
    // Secondary text is drawn in the content colour at 68% opacity.
    val panelSecondaryContentColor = contentColor.copy(alpha = 0.68f)
    // The pager's backdrop runs opposite to the text: white text gets a faint dark tint, and any
    // other text colour gets a faint light one.
    val todoPagerBackground = if (contentColor == minkWhite) {
        minkBlack.copy(alpha = 0.16f)
    } else {
        minkWhite.copy(alpha = 0.24f)
    }
    // When not full screen, the smaller of the two heights decides the count. For example, a
    // container of 500 and a panel of 300 give 300, which shows 3 items.
    val visibleTodoItems = visibleTodoItemsForHeight(
        if (fullScreen) containerHeight.value else minOf(containerHeight, panelHeight).value,
    )
    val panelModifier = if (fullScreen) {
        Modifier.fillMaxSize()
    } else {
        Modifier
            .fillMaxWidth()
            .height(panelHeight)
            .align(if (store.alignHomePanelBottom) Alignment.BottomCenter else Alignment.TopCenter)
    }
    // Tonal elevation scales with the surface alpha, so a fully transparent panel gets none. The
    // width is capped at 620 even when the modifier asks to fill.
    Surface(
        modifier = panelModifier.widthIn(max = Dimens.dp620),
        shape = RoundedCornerShape(if (fullScreen) Dimens.dp26 else Dimens.dp34),
        color = panelSurface,
        contentColor = contentColor,
        tonalElevation = Dimens.dp1 * panelSurface.alpha,
        shadowElevation = panelShadow,
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(if (fullScreen) Dimens.dp10 else Dimens.dp14),
            horizontalArrangement = Arrangement.spacedBy(if (fullScreen) Dimens.dp8 else Dimens.dp12),
            verticalAlignment = Alignment.Top,
        ) {
            // Weights of 2 and 1 give the pager two thirds of the row width left after spacing.
            TodoPager(
                store = store,
                openTodos = openTodos,
                jumpToken = todoPage,
                itemsPerPage = visibleTodoItems,
                compact = fullScreen,
                flat = true,
                accent = contentColor,
                textColor = panelSecondaryContentColor,
                background = todoPagerBackground,
                modifier = Modifier
                    .weight(2f)
                    .fillMaxHeight()
                    .onGloballyPositioned { coordinates ->
                        // Report the centre of the todo pager in root coordinates
                        onTodoCenterChanged(
                            coordinates.positionInRoot() + Offset(
                                coordinates.size.width / 2f,
                                coordinates.size.height / 2f,
                            ),
                        )
                    },
            )
            // Unavailable apps are reported with a toast here, while paused apps are handed to the
            // caller.
            ShortcutGrid(
                store = store,
                actions = actions,
                appAccessState = appAccessState,
                onPausedApp = onPausedApp,
                onUnavailableApp = { appName ->
                    Toast.makeText(
                        toastContext,
                        toastContext.getString(R.string.launcher_app_unavailable, appName),
                        Toast.LENGTH_LONG,
                    ).show()
                },
                openTodos = openTodos,
                compact = fullScreen,
                color = contentColor,
                background = contentColor.copy(alpha = 0.09f),
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                openDrawer = onOpenDrawer,
            )
        }
    }
}
