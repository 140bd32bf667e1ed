package com.symetec.openminilaunch.ui.settings

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.model.LaunchableApp
import com.symetec.openminilaunch.ui.components.AppIcon
import com.symetec.openminilaunch.ui.theme.Dimens

// Capture-free composable lambdas kept as shared singletons instead of being recreated per call.
internal object ComposableSingletons {
    val appIconLambda: @Composable (LaunchableApp, Dp) -> Unit = { app, dp ->
        AppIcon(app.packageName, null, size = dp)
    }

    val closeIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = stringResource(R.string.close)
        )
    }

    val checkIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Check,
            contentDescription = null,
            modifier = Modifier.size(Dimens.dp15)
        )
    }
}
