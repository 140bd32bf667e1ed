/*
 * Holds fixed composable lambdas for dialog parts: the cancel and chooser button labels and the
 * delete, call and send icons. Each one is a val in an object, so it is built once on first access
 * and every caller gets the same instance.
 */
package com.symetec.openminilaunch.ui.magic

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.ui.theme.magicCallColor
import com.symetec.openminilaunch.ui.theme.magicTextColor

internal object ComposableSingletonsMagicBoxDialogs {
    /**
     * The RowScope receiver matches the content slot of Material 3 buttons. The three cancel
     * lambdas show the same string resource.
     */
    val cancelTextLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    /**
     * contentDescription is null, so accessibility services skip this icon and any label has to
     * come from nearby text.
     */
    val deleteIconLambda: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.DeleteOutline, contentDescription = null)
    }

    val callCancelTextLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    val chooseCallingAppTextLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.choose_calling_app))
    }

    val callIconLambda: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Phone, contentDescription = null, tint = magicCallColor)
    }

    val messagingAppCancelTextLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    val chooseMessagingAppTextLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.choose_messaging_app))
    }

    /**
     * AutoMirrored flips the send arrow in right-to-left layouts.
     */
    val sendIconLambda: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.Send, contentDescription = null, tint = magicTextColor)
    }

}
