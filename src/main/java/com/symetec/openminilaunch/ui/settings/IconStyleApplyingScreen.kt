/*
 * Shows the shared appearance-applying screen with the icon-style title and description strings,
 * with the chosen style label between them.
 */
package com.symetec.openminilaunch.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R

@Composable
fun IconStyleApplyingScreen(
    styleLabel: String,
) {
    AppearanceApplyingScreen(
        stringResource(R.string.applying_icon_style),
        styleLabel,
        stringResource(R.string.applying_icon_style_description),
    )
}
