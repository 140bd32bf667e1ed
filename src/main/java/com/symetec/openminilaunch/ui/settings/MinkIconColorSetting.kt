/*
 * Builds the settings entry for the mink icon color, offering five resource-defined presets, a
 * custom color and a reset. Every choice is written straight to the LauncherStore, where a null
 * color is the automatic state.
 */
package com.symetec.openminilaunch.ui.settings

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.data.LauncherStore

@Composable
internal fun MinkIconColorSetting(store: LauncherStore) {
    val context = LocalContext.current
    // Nullable: null means no color has been chosen, so no preset or custom value is set.
    val selectedArgb = store.iconAppearance.minkIconColorArgb
    // Colors are resolved through the current context on each composition, so they follow the
    // active resources.
    val presets = listOf(
        HomePanelColorPreset(R.string.color_forest, ContextCompat.getColor(context, R.color.mink_forest)),
        HomePanelColorPreset(R.string.color_mink, ContextCompat.getColor(context, R.color.home_panel_mink)),
        HomePanelColorPreset(R.string.color_navy, ContextCompat.getColor(context, R.color.home_panel_navy)),
        HomePanelColorPreset(R.string.color_plum, ContextCompat.getColor(context, R.color.home_panel_plum)),
        HomePanelColorPreset(R.string.color_rust, ContextCompat.getColor(context, R.color.rust)),
    )
    AppearanceColorSetting(
        selectedArgb = selectedArgb,
        initialArgb = selectedArgb ?: MaterialTheme.colorScheme.primary.toArgb(),
        titleRes = R.string.mink_icon_color,
        descriptionRes = R.string.mink_icon_color_description,
        customTitleRes = R.string.custom_mink_icon_color,
        customDescriptionRes = R.string.custom_mink_icon_color_description,
        presets = presets,
        onColorSelected = store::setMinkIconColor,
        onDefaultClick = { store.setMinkIconColor(null) },
        fallbackLabelRes = R.string.automatic,
        customButtonRes = R.string.use_automatic_icon_color,
    )
}
