/*
 * Holds one composable lambda that draws the input field's hotkey hint in the muted colour, built
 * once so callers reuse one instance.
 */
package com.symetec.openminilaunch.ui.magic

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.ui.theme.muted

internal object ComposableSingletonsMagicInputField {
    val hotkeyHintLambda: @Composable () -> Unit = {
        Text(stringResource(R.string.magic_box_hotkey_hint), color = muted)
    }

}
