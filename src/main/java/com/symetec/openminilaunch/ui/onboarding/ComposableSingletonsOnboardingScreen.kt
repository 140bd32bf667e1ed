/*
 * Holds two composable lambdas for the onboarding screen as values of one object, so each is built
 * once and the same instance is reused.
 */
package com.symetec.openminilaunch.ui.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.ui.theme.Dimens

object ComposableSingletonsOnboardingScreen {
    /**
     * Decorative icon: the null content description keeps screen readers from announcing it.
     * Padding comes before size, so the padding is added outside the icon's size. The tint follows
     * the theme's onPrimaryContainer color.
     */
    internal val petsIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Pets,
            contentDescription = null,
            modifier = Modifier.padding(Dimens.dp10).size(Dimens.dp24),
            tint = MaterialTheme.colorScheme.onPrimaryContainer,
        )
    }

    // Content of the outlined back button.
    internal val backButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
        Text(
            text = stringResource(R.string.back),
            modifier = Modifier.padding(start = Dimens.dp6),
        )
    }
}
