package com.symetec.openminilaunch.features.ai

import android.content.ComponentName
import androidx.annotation.DrawableRes
import com.symetec.openminilaunch.R

/** How a question reaches the AI app: shared as text, or copied to the clipboard before the app opens. */
enum class AiHandoffMode { TEXT_SHARE, COPY_AND_LAUNCH }

/** A known AI app and, once read from the device, whether it is installed and how it takes a question. */
data class AiProviderOption(
    val id: String,
    val label: String,
    val packageName: String,
    @DrawableRes val bundledIconRes: Int,
    val installedPackageName: String? = null,
    val handoffMode: AiHandoffMode = AiHandoffMode.TEXT_SHARE,
    val componentName: ComponentName? = null,
    val canHandoff: Boolean = false,
) {
    val installed: Boolean get() = installedPackageName != null
}

val knownAiProviders: List<AiProviderOption> = listOf(
    AiProviderOption("chatgpt", "ChatGPT", "com.openai.chatgpt", R.drawable.ai_provider_chatgpt),
    AiProviderOption("claude", "Claude", "com.anthropic.claude", R.drawable.ai_provider_claude),
    AiProviderOption("gemini", "Gemini", "com.google.android.apps.bard", R.drawable.ai_provider_gemini),
    AiProviderOption("copilot", "Copilot", "com.microsoft.copilot", R.drawable.ai_provider_copilot),
    AiProviderOption("perplexity", "Perplexity", "ai.perplexity.app.android", R.drawable.ai_provider_perplexity),
    AiProviderOption("deepseek", "DeepSeek", "com.deepseek.chat", R.drawable.ai_provider_deepseek),
    AiProviderOption("meta_ai", "Meta AI", "com.facebook.stella", R.drawable.ai_provider_meta_ai),
    AiProviderOption("lumo", "Lumo", "me.proton.android.lumo", R.drawable.ai_provider_lumo),
)
