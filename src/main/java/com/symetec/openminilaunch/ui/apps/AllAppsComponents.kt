/*
 * Builds pieces of an app-browsing screen in Compose and derives an accent color from an app icon.
 * AppCarouselItem draws an icon and a label whose scale, opacity and wrapping follow the caller's
 * scale and emphasis. It passes a text measurer to wrapAppLabelAtWordBoundaries so word breaks are
 * decided in pixels. LetterArc places each letter of ALL_APP_LETTERS at the point
 * letterArcPosition gives, taking touches through per-letter clicks and through a LetterArcGesture
 * that shares a remembered last-touched letter. dominantAppColor works on a downsampled bitmap and
 * holds no Compose state.
 */
package com.symetec.openminilaunch.ui.apps

import android.graphics.drawable.Drawable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.features.apps.ALL_APP_LETTERS
import com.symetec.openminilaunch.features.apps.letterArcPosition
import com.symetec.openminilaunch.model.LauncherTarget
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.components.LauncherTargetIcon
import com.symetec.openminilaunch.ui.theme.Dimens

/**
 * Renders one carousel entry: the caller drives its size through scale and picks whether it is
 * emphasized, and only the emphasized entry shows the measured two-line label.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AppCarouselItem(
    app: LauncherTarget,
    displayLabel: String,
    actions: DeviceActions,
    iconSize: Dp,
    scale: Float,
    emphasized: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    val labelStyle = TextStyle(
        fontSize = if (emphasized) Dimens.sp18 else Dimens.sp14,
        fontWeight = if (emphasized) FontWeight.Black else FontWeight.SemiBold,
        textAlign = TextAlign.Center,
    )
    val labelPadding = Dimens.dp14
    // The label bound is the screen width less 32dp, capped at 320dp; a 411dp screen gives 379dp,
    // which is capped to 320dp.
    val labelMaxWidth = (LocalConfiguration.current.screenWidthDp.dp - Dimens.dp32).coerceAtMost(320.dp)
    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    // Recomputed only when the label, style, width bound, density or measurer change, since text
    // measurement is the costly step.
    val wrappedLabel = remember(displayLabel, labelStyle, labelMaxWidth, density, textMeasurer) {
        // Line breaks are decided against the width inside the horizontal padding, and the padding
        // is added back afterwards to size the surface.
        val textMaxWidth = labelMaxWidth - labelPadding * 2f
        val lines = wrapAppLabelAtWordBoundaries(
            label = displayLabel,
            maxLineWidthPx = density.run { textMaxWidth.roundToPx() },
        ) { text -> textMeasurer.measure(text, labelStyle).size.width }
        // Fits the surface to the widest wrapped line rather than the full bound, so short labels
        // get a tight pill; the width is zero if there are no lines.
        val width = lines.maxOfOrNull { line -> textMeasurer.measure(line, labelStyle).size.width } ?: 0
        WrappedAppLabel(
            text = lines.joinToString(separator = "\n"),
            width = (with(density) { width.toDp() } + labelPadding * 2f).coerceAtMost(labelMaxWidth),
        )
    }
    // Shared with combinedClickable so taps and long presses work with indication turned off,
    // which gives no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
                // Opacity tracks scale: 1.0 gives full opacity, and 0.5 gives 0.52 + 0.24 = 0.76.
                alpha = 0.52f + scale * 0.48f
            }
            .combinedClickable(
                indication = null,
                interactionSource = interactionSource,
                onClick = onClick,
                onLongClick = onLongClick,
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        LauncherTargetIcon(
            target = app,
            actions = actions,
            size = iconSize,
            contentDescription = stringResource(R.string.open_app, displayLabel),
        )
        // requiredWidth forces the measured width even if the column is narrower, so the
        // pre-broken lines are not rewrapped.
        Surface(
            modifier = Modifier
                .padding(top = Dimens.dp14)
                .then(if (emphasized) Modifier.requiredWidth(wrappedLabel.width) else Modifier),
            color = Color.Black.copy(alpha = if (emphasized) 0.52f else 0.34f),
            contentColor = Color.White,
            shape = RoundedCornerShape(Dimens.dp18),
        ) {
            // softWrap is off, so only the newline inserted by the wrapper breaks lines;
            // unemphasized items show the raw label on one ellipsized line.
            Text(
                text = if (emphasized) wrappedLabel.text else displayLabel,
                modifier = Modifier.padding(horizontal = Dimens.dp14, vertical = Dimens.dp7),
                style = labelStyle,
                maxLines = if (emphasized) 2 else 1,
                softWrap = false,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

// Breaks the label into at most two lines; only the first line is width-limited.
fun wrapAppLabelAtWordBoundaries(
    label: String,
    maxLineWidthPx: Int,
    measureWidthPx: (String) -> Int,
): List<String> {
    // Empty or single-word labels come back as one trimmed entry, so a blank label yields a list
    // holding one empty string.
    val words = label.trim().split(Regex("\\s+")).filter { it.isNotBlank() }
    if (words.size <= 1) return listOf(label.trim())

    val lines = mutableListOf<String>()
    var current = ""
    words.forEach { word ->
        val candidate = if (current.isEmpty()) word else "$current $word"
        // The first word is always taken even if it is wider than the limit, and once a line has
        // been emitted every later word joins the second line without being measured, leaving any
        // overflow to the Text ellipsis. For "Alpha Beta Gamma Delta", where "Alpha Beta" fits but
        // "Alpha Beta Gamma" does not, the result is "Alpha Beta" and "Gamma Delta".
        if (current.isEmpty() || lines.isNotEmpty() || measureWidthPx(candidate) <= maxLineWidthPx) {
            current = candidate
        } else {
            lines += current
            current = word
        }
    }
    if (current.isNotEmpty()) lines += current
    // The loop already emits at most two lines, so take(2) only caps the result.
    return lines.take(2)
}

/**
 * Confirm runs onAppInfo; the dismiss button, a tap outside the dialog and a back press all run
 * onDismiss.
 */
@Composable
fun AppManagementDialog(
    target: LauncherTarget,
    displayLabel: String,
    actions: DeviceActions,
    onDismiss: () -> Unit,
    onAppInfo: () -> Unit,
) {
    // The icon has no content description because the title shows the same label.
    AlertDialog(
        icon = { LauncherTargetIcon(target, actions, Dimens.dp42, contentDescription = null) },
        title = {
            Text(
                text = displayLabel,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        },
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onAppInfo) { appInfoLabel() }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { dismissLabel() }
        },
    )
}

@Composable
fun backArrowIcon(label: String, tint: Color) = Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = label, tint = tint)

@Composable
fun appInfoLabel() = Text(stringResource(R.string.app_info))

@Composable
fun dismissLabel() = Text(stringResource(R.string.close))

/**
 * Draws the tappable letter index: letters missing from availableLetters are dimmed and not
 * clickable, and selectedLetter is drawn on a white filled circle.
 */
@Composable
fun LetterArc(
    availableLetters: Set<Char>,
    selectedLetter: Char?,
    highlightColor: Color,
    compact: Boolean,
    onLetter: (Char) -> Unit,
) {
    val haptic = LocalHapticFeedback.current
    val arcHeight = if (compact) Dimens.dp116 else Dimens.dp200
    // Remembered across recompositions and handed to the gesture handler, so it outlives each
    // restart of pointerInput.
    val lastTouchedLetter = remember { mutableStateOf<Char?>(null) }
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .height(arcHeight)
            .pointerInput(availableLetters) {
                val gesture = LetterArcGesture(availableLetters, haptic, onLetter, lastTouchedLetter)
                // awaitEachGesture runs the handler once for each new gesture, after all pointers
                // have lifted.
                awaitEachGesture { with(gesture) { invoke() } }
            },
    ) {
        ALL_APP_LETTERS.forEachIndexed { index, letter ->
            val position = letterArcPosition(index = index, width = maxWidth, height = maxHeight)
            val enabled = letter in availableLetters
            val selected = letter == selectedLetter
            // The offset subtracts half the circle size (14dp of 28dp, 10dp of 20dp) so each
            // circle is centered on its arc point.
            Surface(
                modifier = Modifier
                    .size(if (selected) Dimens.dp28 else Dimens.dp20)
                    .offset(
                        x = position.x.dp - if (selected) Dimens.dp14 else Dimens.dp10,
                        y = position.y.dp - if (selected) Dimens.dp14 else Dimens.dp10,
                    )
                    .clickable(enabled = enabled) { onLetter(letter) },
                color = if (selected) Color.White else Color.Transparent,
                contentColor = if (selected) highlightColor else Color.White,
                shape = CircleShape,
            ) {
                Box(contentAlignment = Alignment.Center) {
                    // Selected text uses the highlight color, available letters are white and
                    // unavailable ones are white at 28% alpha; the letter at index 12 gets larger,
                    // heavier type when not selected.
                    Text(
                        text = letter.toString(),
                        color = if (selected) {
                            highlightColor
                        } else if (enabled) {
                            Color.White
                        } else {
                            Color.White.copy(alpha = 0.28f)
                        },
                        fontSize = if (selected) Dimens.sp17 else if (index == 12) Dimens.sp15 else Dimens.sp12,
                        fontWeight = if (selected || index == 12) FontWeight.Black else FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}

// Picks the strongest saturated hue bucket; falls back to the alpha-weighted average color.
fun dominantAppColor(drawable: Drawable?): Color? {
    // A null drawable and a failed bitmap conversion both give null; downsampling to 40x40 limits
    // the loop to 1600 pixels.
    val bitmap = runCatching { drawable?.toBitmap(40, 40) }.getOrNull() ?: return null
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

    // 24 hue buckets of 15 degrees each, with parallel arrays of weighted RGB sums so each
    // bucket's color can be averaged.
    val buckets = FloatArray(24)
    val redMass = FloatArray(24)
    val greenMass = FloatArray(24)
    val blueMass = FloatArray(24)
    val hsv = FloatArray(3)
    var plainRed = 0f
    var plainGreen = 0f
    var plainBlue = 0f
    var plainMass = 0f

    pixels.forEach { color ->
        val alpha = android.graphics.Color.alpha(color)
        // Pixels below alpha 96 count nowhere, neither in the buckets nor in the fallback average.
        if (alpha < 96) return@forEach
        val red = android.graphics.Color.red(color)
        val green = android.graphics.Color.green(color)
        val blue = android.graphics.Color.blue(color)
        val alphaWeight = alpha / 255f
        // Every remaining pixel feeds the fallback average, weighted by its opacity.
        plainRed += red * alphaWeight
        plainGreen += green * alphaWeight
        plainBlue += blue * alphaWeight
        plainMass += alphaWeight

        android.graphics.Color.colorToHSV(color, hsv)
        val saturation = hsv[1]
        val value = hsv[2]
        // Grey, dark and very bright pixels are left out of the buckets; a value above 0.98 also
        // excludes fully bright pure colors, which then count only in the fallback.
        if (saturation < 0.16f || value < 0.12f || value > 0.98f) return@forEach

        // A hue of 200 gives 200 / 360 * 24 = 13.3, which is bucket 13; coerceIn keeps an edge hue
        // inside 0..23.
        val bucket = (hsv[0] / 360f * 24).toInt().coerceIn(buckets.indices)
        // The weight favours opaque, saturated, brighter pixels: an opaque pixel at saturation 1
        // and value 1 weighs 1.45, and one at saturation 0.5 and value 0.2 weighs 0.325.
        val weight = alphaWeight * saturation * (0.45f + value)
        buckets[bucket] += weight
        redMass[bucket] += red * weight
        greenMass[bucket] += green * weight
        blueMass[bucket] += blue * weight
    }

    // The indices are never empty, so a bucket is always found; on a tie the lowest index wins,
    // and a mass of zero means no pixel reached any bucket.
    val bestBucket = buckets.indices.maxByOrNull { buckets[it] }
    val bestMass = bestBucket?.let { buckets[it] } ?: 0f
    return when {
        // Dividing the weighted sums by the bucket mass gives mean channel values from 0 to 255,
        // which are then scaled to Compose's 0..1 floats.
        bestBucket != null && bestMass > 0f -> Color(
            red = redMass[bestBucket] / bestMass / 255f,
            green = greenMass[bestBucket] / bestMass / 255f,
            blue = blueMass[bestBucket] / bestMass / 255f,
        )
        // Used when no saturated pixel reached a bucket; the result is null only when every pixel
        // was too transparent.
        plainMass > 0f -> Color(
            red = plainRed / plainMass / 255f,
            green = plainGreen / plainMass / 255f,
            blue = plainBlue / plainMass / 255f,
        )
        else -> null
    }
}
