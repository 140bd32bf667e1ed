/*
 * Builds a settings card for picking a panel color: a row of preset swatches, a button that opens
 * a custom color dialog, and, for the home panel, a transparency slider in the card's footer.
 * HomePanelColorSetting resolves its presets from color resources and hands them to
 * AppearanceColorSetting, which reports swatch taps straight to onColorSelected and opens
 * AppearanceColorDialog for custom colors. The dialog keeps hue, saturation, brightness and a hex
 * string as separate state and keeps them in step in both directions. It reports a color only when
 * confirmed. SaturationBrightnessField and HueStrip turn drag positions into HSV values through
 * updateSaturationBrightnessField and updateHueStrip, which read a size state that onSizeChanged
 * writes.
 */
package com.symetec.openminilaunch.ui.settings

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.window.Dialog
import androidx.core.content.ContextCompat
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.ui.components.MinkDialogDefaults
import com.symetec.openminilaunch.ui.components.minkDialogWidth
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.minkBlack
import com.symetec.openminilaunch.ui.theme.minkTransparent
import com.symetec.openminilaunch.ui.theme.minkWhite
import com.symetec.openminilaunch.ui.theme.muted
import com.symetec.openminilaunch.ui.theme.readableContentColor
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Trims the input, removes at most one leading '#', and accepts exactly six hex digits, returning
 * an opaque ARGB int or null. For example, " #1a2B3c " gives 0xFF1A2B3C, while "#FFF" and
 * "##123456" give null.
 */
fun parseHomePanelHex(value: String): Int? {
    val digits = value.trim().removePrefix("#")
    // The explicit digit check matters because toLongOrNull also accepts a leading '+' or '-'.
    // Without it, six characters such as "-12345" would parse.
    if (digits.length != 6 || digits.any { it !in "0123456789abcdefABCDEF" }) return null
    // Six hex digits always fit in a Long, and toInt keeps the low 32 bits. Or-ing in 0xFF000000
    // forces full alpha, so parsed colors are always opaque.
    return digits.toLongOrNull(16)?.toInt()?.or(0xFF000000.toInt())
}

/**
 * Masks off the alpha byte and pads to six uppercase digits, so 0x80001A2B formats as "#001A2B".
 * Parsing that string back gives 0xFF001A2B, not the original value. Locale.US keeps the digits
 * ASCII whatever the device locale is.
 */
fun formatHomePanelHex(argb: Int): String = "#%06X".format(Locale.US, argb and 0xFFFFFF)

@Composable
fun HomePanelColorSetting(
    argb: Int,
    transparency: Float,
    onColorSelected: (Int) -> Unit,
    onTransparencyChanged: (Float) -> Unit,
) {
    val context = LocalContext.current
    // Keyed on transparency, so a new value from the caller resets the local slider position.
    // Values in between stay local while the user drags.
    var sliderValue by remember(transparency) { mutableFloatStateOf(transparency) }
    // Rebuilt on every recomposition from the context's color resources. Swatch selection compares
    // against these exact ARGB values.
    val presets = listOf(
        HomePanelColorPreset(R.string.color_forest, ContextCompat.getColor(context, R.color.mink_forest)),
        HomePanelColorPreset(R.string.color_mink, ContextCompat.getColor(context, R.color.home_panel_mink)),
        HomePanelColorPreset(R.string.color_navy, ContextCompat.getColor(context, R.color.home_panel_navy)),
        HomePanelColorPreset(R.string.color_plum, ContextCompat.getColor(context, R.color.home_panel_plum)),
        HomePanelColorPreset(R.string.color_charcoal, ContextCompat.getColor(context, R.color.home_panel_charcoal)),
    )
    // The same argb is passed as the selection and as the dialog's starting color, so the custom
    // dialog opens at the current panel color.
    AppearanceColorSetting(
        selectedArgb = argb,
        initialArgb = argb,
        titleRes = R.string.home_panel_color,
        descriptionRes = R.string.home_panel_color_description,
        customTitleRes = R.string.custom_panel_color,
        customDescriptionRes = R.string.custom_panel_color_description,
        presets = presets,
        onColorSelected = onColorSelected,
        footerContent = {
            Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp5)) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.home_panel_transparency), modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold)
                    // Shows the slider as a whole percentage. For example, 0.374 becomes 37.4 and
                    // rounds to 37.
                    Text(
                        stringResource(R.string.home_panel_transparency_value, (sliderValue * 100).roundToInt()),
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.Black,
                    )
                }
                // onValueChange only moves the local value. onValueChangeFinished commits it once
                // per gesture, so the caller is not called on every drag step.
                Slider(
                    value = sliderValue,
                    onValueChange = { sliderValue = it },
                    valueRange = 0f..1f,
                    onValueChangeFinished = { onTransparencyChanged(sliderValue) },
                )
                Text(stringResource(R.string.home_panel_transparency_description), color = muted, fontSize = Dimens.sp12)
            }
        },
    )
}

/**
 * A null selectedArgb means no color is set: no swatch is marked, and the header falls back to
 * customLabel or fallbackLabelRes. The dialog always starts from initialArgb, which is never null.
 */
@Composable
fun AppearanceColorSetting(
    selectedArgb: Int?,
    initialArgb: Int,
    titleRes: Int,
    descriptionRes: Int,
    customTitleRes: Int,
    customDescriptionRes: Int,
    presets: List<HomePanelColorPreset>,
    onColorSelected: (Int) -> Unit,
    customLabel: String? = null,
    swatchRowContent: @Composable RowScope.() -> Unit = {},
    footerContent: @Composable ColumnScope.() -> Unit = {},
    onDefaultClick: (() -> Unit)? = null,
    fallbackLabelRes: Int = R.string.theme_background,
    customButtonRes: Int = R.string.use_theme_background,
) {
    // Holds only whether the dialog is open. It is remembered without keys, so it survives changes
    // to the selected color.
    var showDialog by remember { mutableStateOf(false) }
    // Exact ARGB equality, alpha included. A selected color that differs from a preset only in
    // alpha counts as custom.
    val presetSelection = presets.any { it.argb == selectedArgb }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(Dimens.dp16),
        color = MaterialTheme.colorScheme.surfaceContainerLow,
    ) {
        Column(Modifier.padding(Dimens.dp14), verticalArrangement = Arrangement.spacedBy(Dimens.dp10)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Palette, null, tint = MaterialTheme.colorScheme.onSurface)
                Column(Modifier.padding(start = Dimens.dp12).weight(1f)) {
                    Text(stringResource(titleRes), fontWeight = FontWeight.Bold)
                    Text(stringResource(descriptionRes), color = muted, fontSize = Dimens.sp12)
                }
                // The label is chosen in priority order: a non-null customLabel wins, then the hex
                // of selectedArgb, then the fallback string resource.
                val currentLabel = customLabel ?: selectedArgb?.let(::formatHomePanelHex) ?: stringResource(fallbackLabelRes)
                Text(currentLabel, color = muted, fontSize = Dimens.sp12)
            }

            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                // Each preset is marked on its own. If two presets share an ARGB value, both show
                // as selected.
                presets.forEach { color ->
                    val selected = color.argb == selectedArgb
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // Tapping a swatch selects that color directly through onColorSelected,
                        // without opening the dialog.
                        Surface(
                            onClick = { onColorSelected(color.argb) },
                            modifier = Modifier
                                .size(Dimens.dp42)
                                .then(if (selected) Modifier.border(Dimens.dp3, MaterialTheme.colorScheme.onSurface, CircleShape) else Modifier),
                            shape = CircleShape,
                            color = Color(color.argb),
                            shadowElevation = if (selected) Dimens.dp4 else Dimens.dp0,
                        ) {
                            if (selected) {
                                Box(contentAlignment = Alignment.Center) {
                                    // The check tint comes from readableContentColor, which takes
                                    // the swatch color, and the preset's label is the icon's
                                    // content description.
                                    Icon(Icons.Default.Check, stringResource(color.labelRes), tint = readableContentColor(Color(color.argb)))
                                }
                            }
                        }
                        Text(stringResource(color.labelRes), color = muted, fontSize = Dimens.sp9, modifier = Modifier.padding(top = Dimens.dp4))
                    }
                }
                // Extra caller content sits after the presets in the same SpaceBetween row, so it
                // shares the row's spacing.
                swatchRowContent()
            }

            OutlinedButton(onClick = { showDialog = true }, modifier = Modifier.fillMaxWidth()) {
                Icon(Icons.Default.Palette, null, Modifier.size(Dimens.dp18))
                // The button reads as editing only when a color is selected and it matches no
                // preset. Otherwise it offers to choose one.
                Text(
                    stringResource(if (selectedArgb != null && !presetSelection) R.string.edit_custom_color else R.string.choose_custom_color),
                    modifier = Modifier.padding(start = Dimens.dp8),
                )
            }

            footerContent()

            // The reset button is shown only when onDefaultClick is supplied. It is enabled only
            // when something is set, either a selected color or a custom label.
            onDefaultClick?.let {
                TextButton(
                    onClick = it,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = selectedArgb != null || customLabel != null,
                ) {
                    Text(stringResource(customButtonRes))
                }
            }
        }
    }

    // Picking a color forwards it and then closes the dialog. Dismissing or cancelling closes it
    // without calling onColorSelected.
    if (showDialog) {
        AppearanceColorDialog(
            argb = initialArgb,
            titleRes = customTitleRes,
            descriptionRes = customDescriptionRes,
            onColorPicked = {
                onColorSelected(it)
                showDialog = false
            },
            onDismiss = { showDialog = false },
        )
    }
}

@Composable
private fun AppearanceColorDialog(
    argb: Int,
    titleRes: Int,
    descriptionRes: Int,
    onColorPicked: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // The starting HSV is computed once per argb. Every piece of dialog state is keyed on argb, so
    // a different starting color resets all of it.
    val initialHsv = remember(argb) { FloatArray(3).also { android.graphics.Color.colorToHSV(argb, it) } }
    var hue by remember(argb) { mutableFloatStateOf(initialHsv[0]) }
    var saturation by remember(argb) { mutableFloatStateOf(initialHsv[1]) }
    var brightness by remember(argb) { mutableFloatStateOf(initialHsv[2]) }
    var hex by remember(argb) { mutableStateOf(formatHomePanelHex(argb)) }
    // Recomputed on each recomposition from the HSV state. This value, not the hex text, is what
    // the preview shows and what confirming sends. HSVToColor returns an opaque color.
    val currentColor = android.graphics.Color.HSVToColor(floatArrayOf(hue, saturation, brightness))

    // Called only after picker edits, so the hex text follows the sliders. Typed hex edits set HSV
    // directly and never call this, so the user's text is not rewritten while typing.
    fun updateHexFromHsv() {
        hex = formatHomePanelHex(android.graphics.Color.HSVToColor(floatArrayOf(hue, saturation, brightness)))
    }

    Dialog(onDismissRequest = onDismiss, properties = MinkDialogDefaults.properties) {
        Surface(
            modifier = Modifier
                .minkDialogWidth()
                .heightIn(max = Dimens.dp620),
            shape = RoundedCornerShape(Dimens.dp28),
            color = MaterialTheme.colorScheme.background,
        ) {
            Column(
                modifier = Modifier
                    .padding(Dimens.dp20)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(Dimens.dp14),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Surface(
                        modifier = Modifier.size(Dimens.dp42),
                        shape = CircleShape,
                        color = Color(currentColor),
                    ) {}
                    Column(Modifier.padding(start = Dimens.dp12).weight(1f)) {
                        Text(stringResource(titleRes), fontSize = Dimens.sp20, fontWeight = FontWeight.Black)
                        Text(stringResource(descriptionRes), color = muted, fontSize = Dimens.sp12)
                    }
                }

                // Both values are set before the hex text is regenerated, so the hex reflects the
                // pair together.
                SaturationBrightnessField(hue, saturation, brightness) { newSaturation, newBrightness ->
                    saturation = newSaturation
                    brightness = newBrightness
                    updateHexFromHsv()
                }
                // A hue change keeps saturation and brightness and only regenerates the hex text.
                HueStrip(hue) {
                    hue = it
                    updateHexFromHsv()
                }

                OutlinedTextField(
                    value = hex,
                    onValueChange = { value ->
                        // Keeps a leading '#' and hex digits only, at most 7 characters.
                        val sanitized = value.uppercase(Locale.ROOT).filterIndexed { index, char ->
                            (index == 0 && char == '#') || char in '0'..'9' || char in 'A'..'F'
                        }.take(7)
                        hex = sanitized
                        parseHomePanelHex(sanitized)?.let { pickedColor ->
                            val pickedHsv = FloatArray(3)
                            // Only text that parses moves the picker. Invalid or partial text
                            // leaves HSV, and so currentColor, at the last valid color. A typed
                            // gray converts to saturation 0, and colorToHSV gives it hue 0, so the
                            // hue thumb jumps to the left.
                            android.graphics.Color.colorToHSV(pickedColor, pickedHsv)
                            hue = pickedHsv[0]
                            saturation = pickedHsv[1]
                            brightness = pickedHsv[2]
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("HEX") },
                    isError = parseHomePanelHex(hex) == null,
                    supportingText = { if (parseHomePanelHex(hex) == null) Text(stringResource(R.string.invalid_hex_color)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
                    singleLine = true,
                )

                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                    TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
                    Spacer(Modifier.size(Dimens.dp8))
                    // Confirm is enabled only while the hex text parses, but it sends
                    // currentColor, which comes from the HSV state.
                    Button(onClick = { onColorPicked(currentColor) }, enabled = parseHomePanelHex(hex) != null) {
                        Text(stringResource(R.string.use_custom_color))
                    }
                }
            }
        }
    }
}

/**
 * Maps the x fraction to saturation and the inverted y fraction to brightness, clamping both to
 * 0..1 so drags past the edges stick to them. For example, on a 300 by 180 field, offset (150, 45)
 * gives saturation 0.5 and brightness 0.75. It does nothing until the field has a measured size,
 * so it never divides by zero.
 */
internal fun updateSaturationBrightnessField(onChange: (Float, Float) -> Unit, fieldSize: MutableState<IntSize>, offset: Offset) {
    val measured = fieldSize.value
    if (measured.width <= 0 || measured.height <= 0) return
    onChange((offset.x / measured.width).coerceIn(0f, 1f), (1f - offset.y / measured.height).coerceIn(0f, 1f))
}

@Composable
private fun SaturationBrightnessField(hue: Float, saturation: Float, brightness: Float, onChange: (Float, Float) -> Unit) {
    // Written by onSizeChanged and read by the drag helpers when events arrive, so they always use
    // the latest measured size.
    val fieldSize = remember { mutableStateOf(IntSize.Zero) }
    val fieldCorner = Dimens.dp18
    val outerThumbRadius = Dimens.dp11
    val innerThumbRadius = Dimens.dp9
    val outerStroke = Dimens.dp1
    val innerStroke = Dimens.dp3
    val whiteColor = minkWhite
    val blackColor = minkBlack
    val transparentColor = minkTransparent
    Canvas(
        Modifier
            .fillMaxWidth()
            .height(Dimens.dp180)
            .onSizeChanged { fieldSize.value = it }
            .pointerInput(hue, fieldSize.value) {
                detectDragGestures(
                    onDragStart = SaturationBrightnessFieldDragStart(onChange, fieldSize),
                    onDrag = { change, _ -> updateSaturationBrightnessField(onChange, fieldSize, change.position) },
                )
            },
    ) {
        // The horizontal layer runs from white to the fully saturated hue, which shows saturation.
        // The vertical overlay fades from transparent to black, so brightness is 1 at the top and
        // 0 at the bottom, matching the update mapping.
        drawRoundRect(Brush.horizontalGradient(listOf(whiteColor, Color(android.graphics.Color.HSVToColor(floatArrayOf(hue, 1f, 1f))))), cornerRadius = CornerRadius(fieldCorner.toPx()))
        drawRoundRect(Brush.verticalGradient(listOf(transparentColor, blackColor)), cornerRadius = CornerRadius(fieldCorner.toPx()))
        // The inverse of updateSaturationBrightnessField's mapping, so the thumb sits where a drag
        // would produce the current values.
        val thumb = Offset(x = size.width * saturation, y = size.height * (1f - brightness))
        // A thick white ring inside a thin, semi-transparent black ring keeps the thumb visible on
        // both light and dark parts of the field.
        drawCircle(color = whiteColor, radius = innerThumbRadius.toPx(), center = thumb, style = Stroke(innerStroke.toPx()))
        drawCircle(color = blackColor.copy(alpha = 0.55f), radius = outerThumbRadius.toPx(), center = thumb, style = Stroke(outerStroke.toPx()))
    }
}

/**
 * Only the width is checked, because only x is used. For example, on a 400 px strip, x = 100 gives
 * hue 90. The clamp at 359.99 keeps the right edge from reaching 360, the same hue as 0.
 */
internal fun updateHueStrip(onChange: (Float) -> Unit, stripSize: MutableState<IntSize>, offset: Offset) {
    val measured = stripSize.value
    if (measured.width <= 0) return
    onChange((offset.x / measured.width * 360f).coerceIn(0f, 359.99f))
}

@Composable
private fun HueStrip(hue: Float, onChange: (Float) -> Unit) {
    // The same pattern as the saturation field: the measured size lives in a MutableState that the
    // drag helpers read.
    val stripSize = remember { mutableStateOf(IntSize.Zero) }
    val outerThumbRadius = Dimens.dp10
    val innerThumbRadius = Dimens.dp8
    val outerStroke = Dimens.dp1
    val innerStroke = Dimens.dp3
    val whiteColor = minkWhite
    val blackColor = minkBlack
    // Seven stops at 0, 60, up to 360 degrees. Both ends are red, so the gradient wraps the full
    // hue circle.
    val colors = remember { (0..6).map { Color(android.graphics.Color.HSVToColor(floatArrayOf(it * 60f, 1f, 1f))) } }
    Canvas(
        Modifier
            .fillMaxWidth()
            .height(Dimens.dp28)
            .onSizeChanged { stripSize.value = it }
            .pointerInput(stripSize.value) {
                detectDragGestures(
                    onDragStart = HueStripDragStart(onChange, stripSize),
                    onDrag = { change, _ -> updateHueStrip(onChange, stripSize, change.position) },
                )
            },
    ) {
        // A corner radius of half the height draws the strip as a pill.
        drawRoundRect(Brush.horizontalGradient(colors), cornerRadius = CornerRadius(size.height / 2f))
        // The inverse of updateHueStrip. A hue of 359.99 puts the thumb at the right end, and 0
        // puts it at the left.
        val x = hue / 360f * size.width
        val y = size.height / 2f
        drawCircle(color = whiteColor, radius = innerThumbRadius.toPx(), center = Offset(x, y), style = Stroke(innerStroke.toPx()))
        drawCircle(color = blackColor.copy(alpha = 0.55f), radius = outerThumbRadius.toPx(), center = Offset(x, y), style = Stroke(outerStroke.toPx()))
    }
}
