/*
 * Provides two fixed composable lambdas to use as content inside a RowScope. Because they are
 * stored as vals in an object, each lambda is created once and shared by every caller.
 */
package com.symetec.openminilaunch.ui.updates

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenInBrowser
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.ui.theme.Dimens

object ComposableSingletons {
    /**
     * The icon's contentDescription is null, so accessibility services announce only the text. The
     * start padding of Dimens.dp8 spaces the text from the icon.
     */
    val viewUpdateContentLambda: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.OpenInBrowser,
            contentDescription = null
        )

        Text(
            text = stringResource(id = R.string.view_update),
            modifier = Modifier.padding(
                start = Dimens.dp8,
            )
        )
    }

    /**
     * Shows the text alone, with no icon or padding.
     */
    val remindMeLaterTextLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.remind_me_later)
        )
    }
}
