/*
 * Shows the magic search box as its own full-screen activity, with the keyboard requested open.
 * onCreate sets up the window and the keyboard mode first. It then creates the launcher store and
 * the device actions once. After that, setContent builds a theme from the store's preference and
 * places MagicBox inside it. The theme is worked out again on each recomposition, but the store
 * and actions are not rebuilt.
 */
package com.symetec.openminilaunch.ui.magic

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.ThemePreference
import com.symetec.openminilaunch.platform.DeviceActions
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

class AssistantActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With decor fitting off, the window no longer pads for the system bars, so the composed
        // content is laid out behind the status and navigation bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The keyboard is asked to show as soon as the window gains focus. ADJUST_RESIZE shrinks
        // the window to fit above it, so the search box and its results are not covered.
        @Suppress("DEPRECATION")
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
        )
        // These are created outside setContent, so recomposition reuses the same store and actions
        // instead of building new ones.
        val store = LauncherStore.get(this)
        val deviceActions = DeviceActions(this)

        setContent {
            val context = LocalContext.current
            val systemDark = isSystemInDarkTheme()
            // For example, SYSTEM on a device in dark mode gives dark = true, while LIGHT gives
            // false whatever the system uses.
            val dark = when (store.themePreference) {
                ThemePreference.SYSTEM -> systemDark
                ThemePreference.LIGHT -> false
                ThemePreference.DARK -> true
            }
            // This fixed app palette is only used below Android 12, but it is still built on every
            // composition.
            val baseScheme = if (dark) {
                darkColorScheme(
                    primary = darkPrimary,
                    onPrimary = darkOnPrimary,
                    secondary = rust,
                    background = darkBackground,
                    surface = darkSurface,
                    onSurface = darkOnSurface,
                    surfaceContainerLow = darkSurfaceContainerLow,
                )
            } else {
                lightColorScheme(
                    primary = lightInk,
                    onPrimary = lightPaper,
                    secondary = rust,
                    background = lightPaper,
                    surface = lightPaper,
                    onSurface = lightInk,
                    surfaceContainerLow = minkWhite,
                )
            }
            // On Android 12 and later, wallpaper-based dynamic colors take the place of
            // baseScheme. In both cases, withAppBackground then applies the store's effective
            // background color.
            val scheme = (
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (dark) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
                } else {
                    baseScheme
                }
            ).withAppBackground(store.effectiveAppBackgroundColorArgb)

            val view = LocalView.current
            val barColor = minkTransparent
            // SideEffect runs after each successful composition, so the bar settings are applied
            // again whenever the theme changes.
            SideEffect {
                // The cast works because LocalContext here is this activity.
                val window = (context as Activity).window
                window.statusBarColor = barColor.toArgb()
                window.navigationBarColor = barColor.toArgb()
                // Both flags are false in light and dark themes alike, so the bar icons keep the
                // same light appearance in either theme.
                WindowInsetsControllerCompat(window, view).apply {
                    isAppearanceLightStatusBars = false
                    isAppearanceLightNavigationBars = false
                }
            }

            MaterialTheme(
                colorScheme = scheme,
                typography = Typography(),
            ) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Because onOpenApp is ::finish, this activity closes as soon as MagicBox
                    // reports that an app was opened.
                    MagicBox(
                        store = store,
                        deviceActions = deviceActions,
                        modifier = Modifier.fillMaxSize(),
                        autoFocusSearch = true,
                        isStandalone = true,
                        forceOpaque = true,
                        onOpenApp = ::finish,
                    )
                }
            }
        }
    }
}
