package com.symetec.openminilaunch.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.symetec.openminilaunch.ui.theme.Dimens

/**
 * Sizes dialog content to [MinkDialogDefaults.WidthFraction] of the available width, capped at
 * [Dimens.dp560], so every Mink in-app dialog sizes alike. Modifier order is significant.
 */
@Composable
fun Modifier.minkDialogWidth(): Modifier =
    fillMaxWidth(MinkDialogDefaults.WidthFraction).widthIn(max = Dimens.dp560)
