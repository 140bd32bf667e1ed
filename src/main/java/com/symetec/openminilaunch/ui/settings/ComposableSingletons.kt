/*
 * Builds the settings screens' recurring icons and labels once, as composable lambda values that
 * callers pass into slots. Nothing is captured, so the same instance serves every use. Any text is
 * resolved with stringResource while the lambda composes, not when it is created. Lambdas with a
 * RowScope receiver fit slots typed RowScope.() -> Unit, such as Material3 button content. The
 * others fit plain () -> Unit slots, like icon or title parameters.
 */
package com.symetec.openminilaunch.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Assistant
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.model.LaunchableApp
import com.symetec.openminilaunch.ui.components.AppIcon
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.rust

// Capture-free composable lambdas kept as shared singletons instead of being recreated per call.
internal object ComposableSingletons {
    /**
     * The app and size arrive as parameters rather than captured values, so one instance can draw
     * any row's icon. Only the package name and the given size reach AppIcon.
     */
    val appIconLambda: @Composable (LaunchableApp, Dp) -> Unit = { app, dp ->
        AppIcon(app.packageName, null, size = dp)
    }

    /**
     * This is the only icon outside the nested object with a content description, so screen
     * readers can announce it.
     */
    val closeIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = stringResource(R.string.close)
        )
    }

    /**
     * The content description is null, so accessibility services skip the icon. Its size is fixed
     * at Dimens.dp15 whatever slot it is placed in.
     */
    val checkIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Check,
            contentDescription = null,
            modifier = Modifier.size(Dimens.dp15)
        )
    }

    /**
     * Groups the lambdas for the permission prompts. Its closeIconLambda has the same name and
     * body as the outer one, so callers must qualify it with this object's name to pick it.
     */
    object SettingsPermissionComponents {
        internal val manageTextLambda: @Composable (RowScope.() -> Unit) = {
            Text(
                text = stringResource(R.string.manage),
            )
        }
        internal val allowTextLambda: @Composable (RowScope.() -> Unit) = {
            Text(
                text = stringResource(R.string.allow),
            )
        }
        internal val continueTextLambda: @Composable (RowScope.() -> Unit) = {
            Text(
                text = stringResource(R.string.continue_action),
            )
        }
        /**
         * This lambda and notificationNotNowTextLambda show the same not_now string but are
         * separate instances, so editing one leaves the other unchanged.
         */
        internal val lockNotNowTextLambda: @Composable (RowScope.() -> Unit) = {
            Text(
                text = stringResource(R.string.not_now),
            )
        }
        /**
         * The icon has the rust tint and a null description, so it is drawn as decoration.
         */
        internal val lockIconLambda: @Composable (() -> Unit) = {
            Icon(
                imageVector = Icons.Default.Lock,
                contentDescription = null,
                tint = rust,
            )
        }
        /**
         * There is no RowScope receiver, so this text fits plain () -> Unit slots rather than
         * button content.
         */
        internal val enableDoubleTapLockTextLambda: @Composable (() -> Unit) = {
            Text(
                text = stringResource(R.string.enable_double_tap_lock),
            )
        }
        internal val assistantIconLambda: @Composable (() -> Unit) = {
            Icon(
                imageVector = Icons.Default.Assistant,
                contentDescription = null,
                tint = rust,
            )
        }
        internal val cancelTextLambda: @Composable (RowScope.() -> Unit) = {
            Text(
                text = stringResource(R.string.cancel),
            )
        }
        internal val closeIconLambda: @Composable (() -> Unit) = {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = stringResource(R.string.close),
            )
        }
        internal val notificationNotNowTextLambda: @Composable (RowScope.() -> Unit) = {
            Text(
                text = stringResource(R.string.not_now),
            )
        }
        /**
         * The onSecondaryContainer color is readable only on a secondaryContainer background. The
         * text is inset by Dimens.dp12 on every side and set at Dimens.sp12.
         */
        internal val restrictedSettingsIntroLambda: @Composable (() -> Unit) = {
            Text(
                text = stringResource(R.string.restricted_settings_setup_intro),
                modifier = Modifier.padding(Dimens.dp12),
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                fontSize = Dimens.sp12,
            )
        }
        /**
         * In the row the icon comes first. The text's start padding of Dimens.dp8 is the only gap
         * between them. openAppInfoButtonLambda uses the same layout.
         */
        internal val tryNotificationAccessButtonLambda: @Composable (RowScope.() -> Unit) = {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.OpenInNew,
                contentDescription = null,
            )
            Text(
                text = stringResource(R.string.try_notification_access),
                modifier = Modifier.padding(start = Dimens.dp8),
            )
        }
        internal val openAppInfoButtonLambda: @Composable (RowScope.() -> Unit) = {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.OpenInNew,
                contentDescription = null,
            )
            Text(
                text = stringResource(R.string.open_app_info),
                modifier = Modifier.padding(start = Dimens.dp8),
            )
        }
    }
}
