/*
 * Holds button content for the shortcut setup dialog as values of one object, so each lambda is
 * created once and reused.
 */
package com.symetec.openminilaunch.ui.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.ui.theme.Dimens

/**
 * Both lambdas take a RowScope receiver, so they can only be passed where a row-style content slot
 * is expected, such as a button's content. The icon has a null description because the text beside
 * it already names the action.
 */
object ComposableSingletonsShortcutSetupDialog {
    // Content of the outlined button that keeps the built-in defaults.
    internal val keepDefaultsButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Restore, null)
        Text(
            text = stringResource(R.string.keep_built_in_defaults_remaining),
            modifier = Modifier.padding(start = Dimens.dp8),
        )
    }

    // Content of the button that finishes the launcher setup.
    internal val finishSetupButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.finish_launcher_setup),
        )
    }
}
