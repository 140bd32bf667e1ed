/*
 * Wraps the launcher UI in a Material 3 theme whose light or dark mode comes from the stored
 * preference. On Android 12 and newer the colors come from the system dynamic scheme, otherwise
 * from the app's own palette. Either way, the chosen scheme then takes the store's effective app
 * background color.
 */
package com.symetec.openminilaunch.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.symetec.openminilaunch.data.LauncherStore
import com.symetec.openminilaunch.model.ThemePreference

@Composable
fun MinkLauncherTheme(
    store: LauncherStore,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    // SYSTEM follows the device's dark-mode setting, while LIGHT and DARK force a mode whatever
    // the device says.
    val isDark = when (store.themePreference) {
        ThemePreference.SYSTEM -> isSystemInDarkTheme()
        ThemePreference.LIGHT -> false
        ThemePreference.DARK -> true
    }

    // The app palette keeps rust as the secondary color in both modes, and light mode uses
    // lightPaper for both background and surface.
    val fallback = if (isDark) {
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

    // Dynamic colors replace the fallback scheme on Android 12 and newer
    val colors = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // Dynamic schemes are read through the context captured above, and isDark still picks
        // their light or dark variant.
        if (isDark) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
    } else {
        fallback
    }

    // The background override runs after the scheme is chosen, so it also applies on top of
    // dynamic colors.
    MaterialTheme(
        colorScheme = colors.withAppBackground(store.effectiveAppBackgroundColorArgb),
        typography = Typography(),
        content = content
    )
}
