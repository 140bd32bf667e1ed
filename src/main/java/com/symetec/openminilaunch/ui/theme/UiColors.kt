/*
 * Resolves the app's palette from Android color resources and derives a Material 3 color scheme
 * from a user-chosen background. withAppBackground uses readableContentColor to pick light or dark
 * foreground text, then builds the surface tones by blending the background toward white or black
 * with blendColor. compositeColor separately flattens a translucent color over another.
 */
package com.symetec.openminilaunch.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.symetec.openminilaunch.R

val lightInk: Color @Composable get() = colorResource(R.color.light_ink)
val lightPaper: Color @Composable get() = colorResource(R.color.light_paper)
val sage: Color @Composable get() = colorResource(R.color.sage)
val rust: Color @Composable get() = colorResource(R.color.rust)
val minkForest: Color @Composable get() = colorResource(R.color.mink_forest)
val minkForestPanel: Color @Composable get() = colorResource(R.color.mink_forest_panel)
val muted: Color @Composable get() = colorResource(R.color.muted)
val darkPrimary: Color @Composable get() = colorResource(R.color.dark_primary)
val darkOnPrimary: Color @Composable get() = colorResource(R.color.dark_on_primary)
val darkBackground: Color @Composable get() = colorResource(R.color.dark_background)
val darkSurface: Color @Composable get() = colorResource(R.color.dark_surface)
val darkSurfaceContainerLow: Color @Composable get() = colorResource(R.color.dark_surface_container_low)
val darkOnSurface: Color @Composable get() = colorResource(R.color.dark_on_surface)
val readableDark: Color @Composable get() = colorResource(R.color.readable_dark)
val magicTextColor: Color @Composable get() = colorResource(R.color.magic_text)
val magicCallColor: Color @Composable get() = colorResource(R.color.magic_call)
val magicTodoColor: Color @Composable get() = colorResource(R.color.magic_todo)
val magicNoteColor: Color @Composable get() = colorResource(R.color.magic_note)
val magicEventColor: Color @Composable get() = colorResource(R.color.magic_event)
val magicAppColor: Color @Composable get() = colorResource(R.color.magic_app)
val appBlockedRed: Color @Composable get() = colorResource(R.color.app_blocked_red)
val minkWhite: Color @Composable get() = colorResource(R.color.mink_white)
val minkBlack: Color @Composable get() = colorResource(R.color.mink_black)
val minkTransparent: Color @Composable get() = colorResource(R.color.transparent)

@Composable
fun readableContentColor(color: Color): Color {
    // Weighted sum with Rec. 709 luma coefficients applied to the stored channel values without
    // linearization; pure green gives 0.7152, so it gets readableDark, while pure red gives
    // 0.2126, so it gets white.
    val luminance = color.red * 0.2126f + color.green * 0.7152f + color.blue * 0.0722f
    return if (luminance > 0.55f) readableDark else minkWhite
}

fun compositeColor(foreground: Color, background: Color): Color {
    // Source-over alpha compositing; a foreground at alpha 0.5 over an opaque background gives
    // factor 0.5 and a result alpha of 1.
    val backgroundAlphaFactor = 1f - foreground.alpha
    val alpha = foreground.alpha + background.alpha * backgroundAlphaFactor
    // Both inputs are fully transparent, so this skips the division by zero below.
    if (alpha == 0f) return Color.Transparent
    // Dividing by the combined alpha un-premultiplies the blended channels.
    return Color(
        red = (foreground.red * foreground.alpha + background.red * background.alpha * backgroundAlphaFactor) / alpha,
        green = (foreground.green * foreground.alpha + background.green * background.alpha * backgroundAlphaFactor) / alpha,
        blue = (foreground.blue * foreground.alpha + background.blue * background.alpha * backgroundAlphaFactor) / alpha,
        alpha = alpha,
    )
}

/**
 * Per-channel linear interpolation, where fraction 0 yields start and 1 yields end; the result is
 * always opaque, whatever alpha either input has.
 */
private fun blendColor(start: Color, end: Color, fraction: Float): Color = Color(
    red = start.red + (end.red - start.red) * fraction,
    green = start.green + (end.green - start.green) * fraction,
    blue = start.blue + (end.blue - start.blue) * fraction,
    alpha = 1f,
)

@Composable
fun ColorScheme.withAppBackground(backgroundColor: Int?): ColorScheme {
    // A null background leaves the scheme unchanged.
    if (backgroundColor == null) return this
    // The Int is read as a packed ARGB value.
    val background = Color(backgroundColor)
    val onContent = readableContentColor(background)
    // White content implies a dark background, so the tones below lighten toward white instead of
    // darkening toward black.
    val lightContent = onContent == minkWhite
    val base = if (lightContent) minkWhite else minkBlack

    fun tone(fraction: Float) = blendColor(background, base, fraction)

    // Small fractions keep the surfaces close to the background; surfaceVariant, for example,
    // moves 14% toward white on dark backgrounds but only 8% toward black on light ones. Roles not
    // listed, such as primary, keep this scheme's values.
    return copy(
        background = background,
        onBackground = onContent,
        surface = tone(if (lightContent) 0.035f else 0.015f),
        onSurface = onContent,
        surfaceVariant = tone(if (lightContent) 0.14f else 0.08f),
        onSurfaceVariant = onContent.copy(alpha = 0.78f),
        surfaceContainer = tone(if (lightContent) 0.02f else 0.06f),
        surfaceBright = tone(if (lightContent) 0.18f else 0.01f),
        surfaceContainerLowest = tone(0.055f),
        surfaceContainerHigh = tone(0.085f),
        surfaceContainerHighest = tone(0.115f),
        surfaceContainerLow = tone(0.16f),
        outline = onContent.copy(alpha = 0.48f),
        outlineVariant = onContent.copy(alpha = 0.24f),
        surfaceDim = background,
    )
}
