/*
 * Holds fixed composable lambdas for the conversation window: list spacers, the content of a row
 * that opens the full conversation, a reply label and a send-reply icon. Each is created once when
 * the object loads, so every caller gets the same instance, and none reads state.
 */
package com.symetec.openminilaunch.ui.conversations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.ui.theme.Dimens

internal object ComposableSingletonsConversationWindow {
    /**
     * Adds 8 dp of empty space as a list item; itemSpacerBottom below is identical.
     */
    val itemSpacerTop: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(Dimens.dp8))
    }

    val itemSpacerBottom: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(Dimens.dp8))
    }

    /**
     * The icon has no content description, so accessibility services skip it and read only the
     * text, which sits 6 dp to its right.
     */
    val viewFullConversationContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.AutoMirrored.Filled.OpenInNew, null, Modifier.size(Dimens.dp17))
        Text(stringResource(R.string.view_full_conversation), Modifier.padding(start = Dimens.dp6))
    }

    val replyLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.reply))
    }

    /**
     * The send_reply string is the icon's content description, which accessibility services
     * announce for it since no text is drawn beside it here.
     */
    val sendReplyIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.Reply, stringResource(R.string.send_reply))
    }
}
