/*
 * Holds fixed composable lambdas for the notification hub screen: a header for the active
 * conversations list, a 28 dp spacer item and a notification access label. Each is created once
 * with the object, so every use gets the same instance.
 */
package com.symetec.openminilaunch.ui.conversations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.ui.theme.Dimens

internal object ComposableSingletonsNotificationHubScreen {
    /**
     * Styled as a small section heading: 12 sp text in the heaviest weight with 1 sp letter
     * spacing, 14 dp above and only 2 dp below.
     */
    val activeConversationsHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.active_conversations),
            modifier = Modifier.padding(top = Dimens.dp14, bottom = Dimens.dp2),
            letterSpacing = Dimens.sp1,
            fontWeight = FontWeight.Black,
            fontSize = Dimens.sp12
        )
    }

    val itemSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(Dimens.dp28))
    }

    val openNotificationAccessLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.open_notification_access))
    }
}
