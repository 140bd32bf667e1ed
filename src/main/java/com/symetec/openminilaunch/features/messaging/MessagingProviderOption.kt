/*
 * Holds the fixed catalog of messaging apps that the magic box can offer for a message. Each
 * option pairs an id and display label with the app's package name and a drawable from the
 * launcher's own resources, so an icon can be drawn without loading it from the other app. The
 * catalog is searched by package, which turns a stored or detected package name back into its
 * label and icon.
 */
package com.symetec.openminilaunch.features.messaging

import androidx.annotation.DrawableRes
import com.symetec.openminilaunch.R

/** A messaging app the magic box can hand a message to; [packageName] is null for the system SMS choice. */
data class MessagingProviderOption(
    val id: String,
    val label: String,
    val packageName: String?,
    @DrawableRes val bundledIconRes: Int,
)

/**
 * One shared read-only list, kept in the order the entries are declared; every entry here has a
 * non-null package name, and no two entries share one.
 */
object MessagingProviderCatalog {
    val providers: List<MessagingProviderOption> = listOf(
        MessagingProviderOption("whatsapp", "WhatsApp", "com.whatsapp", R.drawable.messaging_provider_whatsapp),
        MessagingProviderOption("whatsapp_business", "WhatsApp Business", "com.whatsapp.w4b", R.drawable.messaging_provider_whatsapp_business),
        MessagingProviderOption("signal", "Signal", "org.thoughtcrime.securesms", R.drawable.messaging_provider_signal),
        MessagingProviderOption("molly", "Molly", "im.molly.app", R.drawable.messaging_provider_molly),
        MessagingProviderOption("telegram", "Telegram", "org.telegram.messenger", R.drawable.messaging_provider_telegram),
        MessagingProviderOption("messenger", "Messenger", "com.facebook.orca", R.drawable.messaging_provider_messenger),
        MessagingProviderOption("viber", "Viber", "com.viber.voip", R.drawable.messaging_provider_viber),
        MessagingProviderOption("line", "LINE", "jp.naver.line.android", R.drawable.messaging_provider_line),
        MessagingProviderOption("wechat", "WeChat", "com.tencent.mm", R.drawable.messaging_provider_wechat),
        MessagingProviderOption("kakaotalk", "KakaoTalk", "com.kakao.talk", R.drawable.messaging_provider_kakaotalk),
        MessagingProviderOption("zalo", "Zalo", "com.zing.zalo", R.drawable.messaging_provider_zalo),
        MessagingProviderOption("discord", "Discord", "com.discord", R.drawable.messaging_provider_discord),
        MessagingProviderOption("slack", "Slack", "com.Slack", R.drawable.messaging_provider_slack),
        MessagingProviderOption("teams", "Microsoft Teams", "com.microsoft.teams", R.drawable.messaging_provider_teams),
        MessagingProviderOption("snapchat", "Snapchat", "com.snapchat.android", R.drawable.messaging_provider_snapchat),
        MessagingProviderOption("groupme", "GroupMe", "com.groupme.android", R.drawable.messaging_provider_groupme),
        MessagingProviderOption("beeper", "Beeper", "com.beeper.android", R.drawable.messaging_provider_beeper),
        MessagingProviderOption("textnow", "TextNow", "com.enflick.android.TextNow", R.drawable.messaging_provider_textnow),
        MessagingProviderOption("textfree", "Textfree", "com.pinger.textfree", R.drawable.messaging_provider_textfree),
    )

    /**
     * Exact, case-sensitive match that returns the first hit, so "com.Slack" must be matched as
     * written; a package not in the list gives null, and so does null, because no entry here has a
     * null package.
     */
    fun providerForPackage(packageName: String?): MessagingProviderOption? =
        providers.firstOrNull { it.packageName == packageName }
}
