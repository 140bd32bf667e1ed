package com.symetec.openminilaunch.features.messaging

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telephony.SmsManager
import com.symetec.openminilaunch.model.CommunicationRecipient
import com.symetec.openminilaunch.model.LauncherShortcutTarget

/** A message typed in the magic box; [appPackage] is the app chosen for this message, if any. */
data class MessageDraft(val recipient: CommunicationRecipient, val text: String, val appPackage: String?)

/** A message for a conversation that a messaging app publishes as a shortcut. */
data class ConversationShortcutDraft(val shortcut: LauncherShortcutTarget, val text: String)

enum class MessagingSendRoute { DIRECT_SMS, PREFERRED_DRAFT, DEFAULT_DRAFT }

/** A chosen messaging app gets a draft; without one the text goes out as an SMS when the user sends automatically. */
fun messagingSendRoute(sendAutomatically: Boolean, preferredPackage: String?): MessagingSendRoute = when {
    preferredPackage != null -> MessagingSendRoute.PREFERRED_DRAFT
    sendAutomatically -> MessagingSendRoute.DIRECT_SMS
    else -> MessagingSendRoute.DEFAULT_DRAFT
}

/**
 * Sends [draft] by [route]: directly as an SMS when [directSmsAllowed] (permission, assistant role, telephony),
 * else as a draft in the draft's or [preferredPackage]'s app, or in the default messaging app.
 * Returns the route taken, null when no app took the draft.
 */
fun sendMessage(
    context: Context,
    draft: MessageDraft,
    route: MessagingSendRoute,
    preferredPackage: String?,
    directSmsAllowed: Boolean,
): MessagingSendRoute? {
    if (route == MessagingSendRoute.DIRECT_SMS && directSmsAllowed) {
        // The default subscription's manager.
        @Suppress("DEPRECATION") val sms = SmsManager.getDefault()
        val sent = runCatching {
            sms.sendMultipartTextMessage(draft.recipient.address, null, sms.divideMessage(draft.text), null, null)
        }.isSuccess
        if (sent) return MessagingSendRoute.DIRECT_SMS
    }
    val sendTo = Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", draft.recipient.address, null))
        .putExtra("sms_body", draft.text)
    val appPackage = (draft.appPackage ?: preferredPackage).takeIf { route == MessagingSendRoute.PREFERRED_DRAFT }
    return when {
        appPackage == null -> MessagingSendRoute.DEFAULT_DRAFT.takeIf { start(context, sendTo) }
        // Apps that don't take an address get the text alone.
        start(context, Intent(sendTo).setPackage(appPackage)) || start(context, textIntent(draft.text).setPackage(appPackage)) ->
            MessagingSendRoute.PREFERRED_DRAFT
        else -> null
    }
}

/** Shares the text into the conversation (direct share); the conversation opens alone when the app refuses it. */
fun sendConversationDraft(context: Context, draft: ConversationShortcutDraft, openShortcut: (LauncherShortcutTarget) -> Boolean): Boolean =
    start(context, textIntent(draft.text).setPackage(draft.shortcut.packageName).putExtra(Intent.EXTRA_SHORTCUT_ID, draft.shortcut.shortcutId)) ||
        openShortcut(draft.shortcut)

private fun textIntent(text: String) = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)

private fun start(context: Context, intent: Intent): Boolean =
    runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }.isSuccess
