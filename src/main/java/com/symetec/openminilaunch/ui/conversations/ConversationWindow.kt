/*
 * Draws the notification hub's conversation views: a full conversation page with its messages and
 * an inline reply row, the bubbles inside that page, and the card each conversation shows in the
 * hub's list. Replies go through NotificationHub, and app icons come through DeviceActions. The
 * header can send the user on to the app behind the latest message. A message with no sender
 * counts as the user's own and sits on the right.
 */
package com.symetec.openminilaunch.ui.conversations

import android.app.PendingIntent
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.symetec.openminilaunch.R
import com.symetec.openminilaunch.features.conversations.ConversationMessage
import com.symetec.openminilaunch.features.conversations.HubConversation
import com.symetec.openminilaunch.features.conversations.NotificationHub
import com.symetec.openminilaunch.platform.DeviceActions
import com.symetec.openminilaunch.ui.components.AppIcon
import com.symetec.openminilaunch.ui.components.PageHeader
import com.symetec.openminilaunch.ui.theme.Dimens
import com.symetec.openminilaunch.ui.theme.minkWhite
import com.symetec.openminilaunch.ui.theme.muted
import kotlinx.coroutines.launch

/**
 * Holds the fixed content pieces passed below by name: the list spacers, the reply label and the
 * button contents.
 */
private val lambdas = ComposableSingletonsConversationWindow

/** One conversation: its messages, and a reply field that answers through the notification's reply action. */
@Composable
fun ConversationWindow(conversation: HubConversation, actions: DeviceActions, onBack: () -> Unit) {
    val context = LocalContext.current
    // Keyed by the conversation's id, so opening another conversation starts with an empty draft.
    var reply by remember(conversation.id) { mutableStateOf("") }
    // imePadding keeps the reply row above the keyboard.
    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().imePadding()) {
        ConversationWindowHeader(conversation, actions, onBack)
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth().padding(horizontal = Dimens.dp18),
            verticalArrangement = Arrangement.spacedBy(Dimens.dp8),
        ) {
            item(content = lambdas.itemSpacerTop)
            // Message ids are the list keys, so they must be unique within a conversation; Compose
            // throws on a duplicate key. App names show only when the conversation mixes more than
            // one package.
            items(conversation.messages, key = { it.id }) { message ->
                ConversationBubble(message, conversation.sourcePackages.size > 1, actions)
            }
            item(content = lambdas.itemSpacerBottom)
        }
        // When the notification has no reply action, a note replaces the field.
        if (conversation.canReply) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = Dimens.dp18, vertical = Dimens.dp10),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                OutlinedTextField(reply, { reply = it }, Modifier.weight(1f), label = lambdas.replyLabel)
                // The draft is sent trimmed and cleared only when the hub reports success. On
                // failure it stays for another try and a short toast says so. A blank draft keeps
                // the button disabled.
                IconButton(
                    onClick = {
                        if (NotificationHub.reply(context, conversation, reply.trim())) reply = ""
                        else Toast.makeText(context, R.string.reply_unavailable, Toast.LENGTH_SHORT).show()
                    },
                    enabled = reply.isNotBlank(),
                    content = lambdas.sendReplyIcon,
                )
            }
        } else {
            Text(stringResource(R.string.inline_reply_unavailable), Modifier.padding(Dimens.dp18), color = muted)
        }
    }
}

@Composable
private fun ConversationWindowHeader(conversation: HubConversation, actions: DeviceActions, onBack: () -> Unit) {
    val context = LocalContext.current
    // This composable must run directly in a ComponentActivity's context; any other context throws
    // here.
    val activity = context as ComponentActivity
    val scope = rememberCoroutineScope()
    // The button acts on the latest message's notification.
    val target = conversation.latest
    PageHeader(conversation.title, onBack)
    TextButton(
        onClick = {
            // The notification's own intent opens the conversation itself; the app opens if it started nothing.
            try {
                // A cancelled intent is ignored, so the follow-up coroutine below still runs in
                // this composable's scope.
                target.contentIntent?.send()
            } catch (e: PendingIntent.CanceledException) {
            }
            scope.launch(block = OpenAppIfStillInForeground(activity, actions, target, context))
        },
        modifier = Modifier.padding(start = Dimens.dp10),
        content = lambdas.viewFullConversationContent,
    )
}

@Composable
fun ConversationBubble(message: ConversationMessage, showSourceApp: Boolean, actions: DeviceActions) {
    // A null sender marks the user's own message: it aligns to the end with a wide start indent,
    // while other messages get the indent on the end side.
    val mine = message.sender == null
    Column(
        Modifier.fillMaxWidth().padding(start = if (mine) Dimens.dp48 else Dimens.dp0, end = if (mine) Dimens.dp0 else Dimens.dp48),
        horizontalAlignment = if (mine) Alignment.End else Alignment.Start,
    ) {
        // The caption row is left out only for the user's own messages in a single-app
        // conversation.
        if (!mine || showSourceApp) {
            Row(Modifier.padding(bottom = Dimens.dp4), verticalAlignment = Alignment.CenterVertically) {
                if (showSourceApp) AppIcon(message.packageName, actions, Dimens.dp16)
                // Joins the sender and, when shown, the app name, as "sender · app". An own
                // message with the app shown reads just the app name.
                Text(
                    listOfNotNull(message.sender, message.appName.takeIf { showSourceApp }).joinToString(" · "),
                    Modifier.padding(start = Dimens.dp4),
                    color = muted,
                    fontSize = Dimens.sp12,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        // Own bubbles use the primary container colour, others the surface variant.
        Surface(
            shape = RoundedCornerShape(Dimens.dp16),
            color = if (mine) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
        ) {
            Text(message.text, Modifier.padding(horizontal = Dimens.dp14, vertical = Dimens.dp10))
        }
    }
}

/** A conversation in the hub's list: the app, the title and the latest message. */
@Composable
fun ConversationCard(conversation: HubConversation, actions: DeviceActions, onClick: () -> Unit) {
    val latest = conversation.latest
    Card(onClick, Modifier.fillMaxWidth()) {
        Row(Modifier.padding(Dimens.dp14), verticalAlignment = Alignment.CenterVertically) {
            // A demo entry carries a colour resource. It is drawn as a coloured circle with the
            // first letter of the app name instead of an installed app's icon.
            val demoColor = latest.demoColor
            if (demoColor == null) {
                AppIcon(latest.packageName, actions, Dimens.dp40)
            } else {
                Box(Modifier.size(Dimens.dp40).clip(CircleShape).background(colorResource(demoColor)), contentAlignment = Alignment.Center) {
                    Text(latest.appName.take(1), color = minkWhite, fontWeight = FontWeight.Black)
                }
            }
            Column(Modifier.weight(1f).padding(start = Dimens.dp14)) {
                Text(conversation.title, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The preview is the last message in the list; none is shown when the list is
                // empty.
                conversation.messages.lastOrNull()?.let {
                    Text(it.text, color = muted, maxLines = 2, overflow = TextOverflow.Ellipsis)
                }
                // Names the app of the latest message, which can differ from the apps of older
                // messages.
                Text(latest.appName, color = muted, fontSize = Dimens.sp12)
            }
        }
    }
}
